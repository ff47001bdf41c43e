/*
 * Abstract hook that subclasses implement in activate, which takes no arguments.
 */
package app;

public abstract class Tunnel {
    public abstract void activate();
}
