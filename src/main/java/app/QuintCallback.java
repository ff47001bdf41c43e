/*
 * Abstract callback that subclasses implement to receive five untyped arguments.
 */
package app;

public abstract class QuintCallback {
    public abstract void relay(Object a, Object b, Object c, Object d, Object e);
}
