package core;

public class ContextHolder {
    public static final Object lock = new Object();
}
