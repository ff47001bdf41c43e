/*
 * Abstract no-argument task; the constructor ignores its outer argument.
 */
package app;

public abstract class Action {
    public Action(Object outer) {}

    public abstract void invoke();
}
