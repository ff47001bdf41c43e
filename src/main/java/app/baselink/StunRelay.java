/*
 * Three-argument callback that routes a STUN message, a candidate and an endpoint, together with
 * outer, to Host.handleStun.
 */
package app.baselink;

class StunRelay extends app.TripleCallback {
    StunRelay(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    /**
     * Exceptions from Host.handleStun are dropped here.
     */
    public void relay(StunMessage a, TransportCandidate b, IpEndpoint c) {
        try {
            Host.handleStun(outer, a, b, c);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The casts sit outside the try, so a wrong argument type throws ClassCastException instead of
     * being dropped.
     */
    @Override public void relay(Object a, Object b, Object c) {
        relay((StunMessage) a, (TransportCandidate) b, (IpEndpoint) c);
    }
}
