/*
 * Static string helpers. format replaces numbered {n} placeholders with arguments, split and
 * trimChars share one separator test, and digest wraps MessageDigest. The rest are one-line
 * wrappers over String methods or operators.
 */
package app;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * String helpers with .NET semantics: substring(start, length), {n} format,
 * an empty separator set means whitespace.
 */
public class StringUtil {
    public static String format(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // Walks the format one character at a time; only a '{' can start a placeholder, and the
        // placeholder ends at the next '}' anywhere after it.
        while (i < format.length()) {
            char c = format.charAt(i);
            int close = c == '{' ? format.indexOf('}', i) : -1;
            // A placeholder needs at least one character between the braces, all digits, so "{}"
            // and "{x}" are copied literally. In "{{0}}" the first '{' fails the test (its text is
            // "{0"), so the output is "{", then the substitution, then "}".
            if (close > i + 1 && format.substring(i + 1, close).chars().allMatch(Character::isDigit)) {
                // A digit run too large for an int throws NumberFormatException.
                int n = Integer.parseInt(format.substring(i + 1, close));
                // An index past the arguments, or null args, leaves the placeholder text as it
                // was, so format("{0}/{1}", "a") gives "a/{1}"; a null argument prints "null".
                sb.append(args != null && n < args.length ? String.valueOf(args[n]) : format.substring(i, close + 1));
                i = close + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    public static int length(String s) { return s.length(); }

    /**
     * Takes a length, not an end index: substring("abcdef", 2, 3) is "cde".
     */
    public static String substring(String s, int start, int length) { return s.substring(start, start + length); }

    public static String concat(String... parts) { return String.join("", parts); }

    public static int indexOf(String s, String find) { return s.indexOf(find); }

    public static String join(String separator, String[] parts) { return String.join(separator, parts); }

    public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    public static boolean isNullOrEmpty(String s) { return isEmpty(s); }

    public static String withSuffix(String s, String suffix) { return s + suffix; }

    /** Splits at any of the separators (whitespace when none are given), keeping empty entries. */
    public static String[] split(String s, char[] separators) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (isSeparator(s.charAt(i), separators)) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // The last piece is added after the loop, so "a,,b" split on ',' gives "a", "", "b", and
        // an empty string gives one empty piece.
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Trims the given characters (whitespace when none are given) from both ends. */
    public static String trimChars(String s, char[] chars) {
        // Moves start right and end left past matching characters; for a string made only of
        // matching characters they meet and the result is empty.
        int start = 0, end = s.length();
        while (start < end && isSeparator(s.charAt(start), chars)) start++;
        while (end > start && isSeparator(s.charAt(end - 1), chars)) end--;
        return s.substring(start, end);
    }

    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as an unchecked IllegalArgumentException wrapping
            // the checked one.
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean isSeparator(char c, char[] separators) {
        // A null or empty separator set means Character.isWhitespace decides.
        if (separators == null || separators.length == 0) return Character.isWhitespace(c);
        for (char s : separators) if (s == c) return true;
        return false;
    }
}
