/*
 * Three-argument callback whose filter hands its arguments unchanged to relay.
 */
package app;

public abstract class Channel extends TripleCallback {
    public void filter(Object a, Object b, Object c) { relay(a, b, c); }
}
