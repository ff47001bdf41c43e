/*
 * Static forwards to java.lang.Math for int, long and double values.
 */
package app;

public class MathUtil {
    public static int min(int a, int b) { return Math.min(a, b); }

    public static long min(long a, long b) { return Math.min(a, b); }

    public static long max(long a, long b) { return Math.max(a, b); }

    /**
     * Math.abs overflows on Integer.MIN_VALUE and returns it unchanged, still negative.
     */
    public static int abs(int a) { return Math.abs(a); }

    public static double floor(double a) { return Math.floor(a); }

    public static double ceil(double a) { return Math.ceil(a); }

    public static double pow(double a, double b) { return Math.pow(a, b); }

    /** The larger of the two (RFC 3711 App. A: s_l = max(s_l, SEQ)). */
    public static int nearest(int a, int b) { return Math.max(a, b); }
}
