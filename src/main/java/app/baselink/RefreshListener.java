package app.baselink;

class RefreshListener extends app.Callback {
    RefreshListener(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void invoke(Object a) {
        TransportSocket.dispatchQueuePair(outer, (PermissionKeeper) a);
    }
}
