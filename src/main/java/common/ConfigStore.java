package common;

import java.util.Hashtable;

/**
 * One process-wide table of named values. Hashtable rejects null keys and null values.
 */
public class ConfigStore {
    public static final Hashtable<String, Object> values = new Hashtable<>();
}
