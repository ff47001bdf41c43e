package app.baselink;

/**
 * TimerCallback whose fire calls onDtlsFinished on the outer TransportSocket; fire uses outer, not
 * outerRef.
 */
class AssociationEstablishedHandler extends app.TimerCallback {
    AssociationEstablishedHandler(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void fire() {
        outer.onDtlsFinished();
    }
}
