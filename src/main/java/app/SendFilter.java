/*
 * invoke calls filter, which calls test, so unless a subclass overrides one of them the result is
 * null.
 */
package app;

public abstract class SendFilter {
    public Object invoke(Object a, Object b, Object c) { return filter(a, b, c); }

    public Object filter(Object a, Object b, Object c) { return test(a, b, c); }

    public Object test(Object a, Object b, Object c) { return null; }
}
