/*
 * Abstract callback that subclasses implement to receive three untyped arguments.
 */
package app;

public abstract class TripleCallback {
    public abstract void relay(Object a, Object b, Object c);
}
