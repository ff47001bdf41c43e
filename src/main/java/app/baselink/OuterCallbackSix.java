package app.baselink;

class OuterCallbackSix extends app.Callback {
    OuterCallbackSix(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    /**
     * Forwards the raw argument to TransportSocket.handleInvoke; its exceptions are dropped.
     */
    @Override public void invoke(Object a) {
        try {
            TransportSocket.dispatchPeerClosed(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }
}
