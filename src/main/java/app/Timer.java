/*
 * Abstract action that subclasses implement in trigger, which takes no arguments.
 */
package app;

public abstract class Timer {
    public abstract void trigger();
}
