/*
 * append adds the string to the builder, the same call as StringBuilderUtil.append.
 */
package app;

public class TextUtil {
    public static void append(StringBuilder sb, String s) { sb.append(s); }
}
