/*
 * Passes SCTP packet data, an index and a Worker to outer.relayIndexed.
 */
package app.baselink;

class SctpRelay extends app.TripleCallback {
    SctpRelay(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    public void relay(SctpPacketData a, Integer b, Worker c) {
        try {
            // Unboxing b happens inside the try, so a null Integer raises a NullPointerException
            // that is caught and dropped, and relayIndexed is never called.
            outer.relayIndexed(a, b.intValue(), c);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void relay(Object a, Object b, Object c) {
        relay((SctpPacketData) a, (Integer) b, (Worker) c);
    }
}
