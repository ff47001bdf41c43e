package app.baselink;

class OuterSessionCallback extends app.Callback {
    OuterSessionCallback(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    /**
     * Exceptions from Host.handleSession are dropped.
     */
    public void onSession(TransportCandidate a) {
        try {
            Host.handleSession(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The cast is outside the try, so a non-TransportCandidate argument throws.
     */
    @Override public void invoke(Object a) {
        onSession((TransportCandidate) a);
    }
}
