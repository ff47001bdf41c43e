package app.baselink;

class PublishCandidateCallback extends app.Callback {
    PublishCandidateCallback(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    /**
     * Exceptions from Host.handleCandidate are dropped.
     */
    public void onSession(TransportCandidate a) {
        try {
            Host.handleCandidate(outer, a);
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
