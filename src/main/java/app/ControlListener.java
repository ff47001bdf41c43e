/*
 * Two-argument listener: invoke, complete and onMessage all lead to relay, which does nothing
 * unless overridden.
 */
package app;

public abstract class ControlListener {
    public void invoke(Object a, Object b) { relay(a, b); }

    public void relay(Object a, Object b) {}

    public void complete(Object a, Object b) { invoke(a, b); }

    public void onMessage(Object a, Object b) { invoke(a, b); }
}
