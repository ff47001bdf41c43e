/*
 * generate returns a new random java.util.UUID, typed as Object.
 */
package app;

public class UniqueId {
    public static Object generate() { return java.util.UUID.randomUUID(); }
}
