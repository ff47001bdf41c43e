package app.baselink;

class AssociationSendHandler extends app.TimerCallback {
    AssociationSendHandler(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void fire() {
        outer.onDtlsFinished();
    }
}
