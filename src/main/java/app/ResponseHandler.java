/*
 * Passes invoke's four arguments unchanged to relay, which subclasses may override.
 */
package app;

public abstract class ResponseHandler {
    public void invoke(Object a, Object b, Object c, Object d) { relay(a, b, c, d); }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void relay(Object a, Object b, Object c, Object d) {}
}
