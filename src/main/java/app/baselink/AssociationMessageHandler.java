package app.baselink;

/**
 * ControlListener that casts its two arguments to SctpPacketData and Integer and passes them, with
 * outer, to TransportSocket.dispatchNotifyPacket; a wrong type throws ClassCastException.
 */
class AssociationMessageHandler extends app.ControlListener {
    AssociationMessageHandler(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void invoke(Object a, Object b) {
        TransportSocket.dispatchNotifyPacket(outer, (SctpPacketData) a, (Integer) b);
    }
}
