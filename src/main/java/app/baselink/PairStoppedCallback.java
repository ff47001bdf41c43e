package app.baselink;

class PairStoppedCallback extends app.Callback {
    PairStoppedCallback(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    /**
     * Forwards the raw argument to TransportSocket.onPeerClosed; its exceptions are dropped.
     */
    @Override public void invoke(Object a) {
        try {
            TransportSocket.dispatchPeerClosed(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
