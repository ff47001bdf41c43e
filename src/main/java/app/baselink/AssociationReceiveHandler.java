package app.baselink;

class AssociationReceiveHandler extends app.TimerCallback {
    AssociationReceiveHandler(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void fire() {
        outer.onDtlsFailed();
    }
}
