package app.baselink;

class AddChannelCallback extends app.Callback {
    AddChannelCallback(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    /**
     * Exceptions from TransportSocket.onChannelAttached are dropped.
     */
    public void onLocal(TransportCandidate a) {
        try {
            TransportSocket.dispatchChannelAttached(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The cast is outside the try, so a non-TransportCandidate argument throws.
     */
    @Override public void invoke(Object a) {
        onLocal((TransportCandidate) a);
    }
}
