/*
 * Passes handle's three arguments unchanged to relay, which subclasses implement.
 */
package app;

public abstract class PacketHandler extends TripleCallback {
    public void handle(Object a, Object b, Object c) { relay(a, b, c); }
}
