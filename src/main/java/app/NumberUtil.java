/*
 * Parses signed decimal text; malformed or out-of-range input throws NumberFormatException.
 */
package app;

public class NumberUtil {
    public static int parseInt(String s) { return Integer.parseInt(s); }

    public static long parseLong(String s) { return Long.parseLong(s); }
}
