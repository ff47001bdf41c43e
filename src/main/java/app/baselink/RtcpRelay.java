/*
 * Handler adapter that casts four generic arguments to an RTCP packet array, a candidate, an
 * endpoint and a Worker. It passes them to outer.relayRtcp and drops any Exception that call
 * throws.
 */
package app.baselink;

class RtcpRelay extends app.ResponseHandler {
    RtcpRelay(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    public void relay(RtcpPacket[] a, TransportCandidate b, IpEndpoint c, Worker d) {
        try {
            outer.relayRtcp(a, b, c, d);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void relay(Object a, Object b, Object c, Object d) {
        relay((RtcpPacket[]) a, (TransportCandidate) b, (IpEndpoint) c, (Worker) d);
    }
}
