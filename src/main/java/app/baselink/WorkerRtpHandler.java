/*
 * Packet handler that casts its arguments to an RtpPacket, a candidate and an endpoint. It calls
 * outer.relay with them and drops any Exception from that call.
 */
package app.baselink;

class WorkerRtpHandler extends app.PacketHandler {
    WorkerRtpHandler(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    public void relay(RtpPacket a, TransportCandidate b, IpEndpoint c) {
        try {
            outer.relay(a, b, c);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * A wrong argument type throws ClassCastException here, before the try can catch it.
     */
    @Override public void relay(Object a, Object b, Object c) {
        relay((RtpPacket) a, (TransportCandidate) b, (IpEndpoint) c);
    }
}
