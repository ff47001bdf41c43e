/*
 * invoke, findMatching and filter all end in test, which returns null unless a subclass overrides
 * it.
 */
package app;

public abstract class MessageFilter {
    public Object invoke(Object a) { return filter(a); }

    public Object findMatching(Object a) { return filter(a); }

    public Object filter(Object a) { return test(a); }

    public Object test(Object a) { return null; }
}
