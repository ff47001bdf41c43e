/*
 * Channel adapter that casts three generic arguments to a byte array, a TransportCandidate and an
 * IpEndpoint. It hands them, with outer, to TransportSocket.dispatchIncomingPacket.
 */
package app.baselink;

class DatagramDispatchChannel extends app.Channel {
    DatagramDispatchChannel(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    /**
     * Forwards to TransportSocket.handleIncomingPacket; its exceptions are dropped.
     */
    public void relay(byte[] a, TransportCandidate b, IpEndpoint c) {
        try {
            TransportSocket.dispatchIncomingPacket(outer, a, b, c);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The casts run before the try in relay, so mismatched types throw to the caller. A null
     * argument passes its cast unchanged.
     */
    @Override public void relay(Object a, Object b, Object c) {
        relay((byte[]) a, (TransportCandidate) b, (IpEndpoint) c);
    }
}
