/*
 * cast throws ClassCastException on a mismatch, while tryCast returns null instead; null input
 * gives null from both.
 */
package app;

public class CastUtil {
    public static Object cast(Object value, Class type) { return type.cast(value); }

    public static Object tryCast(Object value, Class type) { return type.isInstance(value) ? value : null; }
}
