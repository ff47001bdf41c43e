package app;

/**
 * Monotonic clock in 100-ns ticks.
 */
public class Clock {
    public static long now() { return System.nanoTime() / 100L; }

    public static long toTicks(long time) { return time; }

}
