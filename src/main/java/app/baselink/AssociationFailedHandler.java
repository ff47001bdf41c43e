package app.baselink;

/**
 * TimerCallback whose fire calls onDtlsFailed on the outer TransportSocket; fire uses outer, not
 * outerRef.
 */
class AssociationFailedHandler extends app.TimerCallback {
    AssociationFailedHandler(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void fire() {
        outer.onDtlsFailed();
    }
}
