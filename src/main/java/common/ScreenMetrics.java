package common;

/**
 * Holds one process-wide width value, which is zero until something assigns it.
 */
public class ScreenMetrics {
    public static int width;
}
