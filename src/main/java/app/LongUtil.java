/*
 * Decimal text of a long via Long.toString; negative values keep their minus sign.
 */
package app;

public class LongUtil {
    public static String toString(long value) { return Long.toString(value); }
}
