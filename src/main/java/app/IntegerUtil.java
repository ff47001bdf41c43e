/*
 * Decimal text of an int; toString and format give the same result.
 */
package app;

public class IntegerUtil {
    public static String toString(int value) { return Integer.toString(value); }

    public static String format(int value) { return Integer.toString(value); }
}
