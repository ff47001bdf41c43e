/*
 * Returns a new random UUID object, not its string form, on each call.
 */
package app;

public class IdGenerator {
    public static Object generate() { return java.util.UUID.randomUUID(); }
}
