package app.baselink;

class AssociationControlHandler extends app.ControlListener {
    AssociationControlHandler(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void invoke(Object a, Object b) {
        TransportSocket.dispatchNotifyPacket(outer, (SctpPacketData) a, (Integer) b);
    }
}
