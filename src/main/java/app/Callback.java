/*
 * Abstract one-argument handler; the constructor that takes outer ignores it.
 */
package app;

public abstract class Callback {
    public Callback() {}

    public Callback(Object outer) {}

    public abstract void invoke(Object arg);
}
