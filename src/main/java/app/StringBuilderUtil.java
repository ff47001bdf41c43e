/*
 * append adds the string to the builder, and a null string appends the text "null".
 */
package app;

public class StringBuilderUtil {
    public static void append(StringBuilder sb, String s) { sb.append(s); }
}
