package app.baselink;

class OuterEventRelay extends app.TripleCallback {
    OuterEventRelay(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    /**
     * Exceptions from Host.handleRelay are dropped here.
     */
    public void relay(StunMessage a, TransportCandidate b, IpEndpoint c) {
        try {
            Host.handleRelay(outer, a, b, c);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The casts sit outside the try, so a wrong argument type still throws.
     */
    @Override public void relay(Object a, Object b, Object c) {
        relay((StunMessage) a, (TransportCandidate) b, (IpEndpoint) c);
    }
}
