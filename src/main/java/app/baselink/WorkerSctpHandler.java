/*
 * Listener that passes SCTP packet data and an unboxed integer to outer.relay.
 */
package app.baselink;

class WorkerSctpHandler extends app.ControlListener {
    WorkerSctpHandler(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    public void relay(SctpPacketData a, Integer b) {
        try {
            // A null Integer makes intValue throw inside the try, so the NullPointerException is
            // dropped and relay is skipped.
            outer.relay(a, b.intValue());
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void relay(Object a, Object b) {
        relay((SctpPacketData) a, (Integer) b);
    }
}
