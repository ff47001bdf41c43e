/*
 * format renders the Long as decimal text, and a null gives "null".
 */
package app;

public class TimeText {
    public static String format(Long value) { return String.valueOf(value); }
}
