/*
 * Five-argument callback that passes an RTP packet, a candidate, an endpoint, a codec format and a
 * Worker to outer.relayPacket, dropping exceptions from relayPacket.
 */
package app.baselink;

import app.QuintCallback;

class RtpRelay extends QuintCallback {
    RtpRelay(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    public void relay(RtpPacket a, TransportCandidate b, IpEndpoint c, CodecFormat d, Worker e) {
        try {
            outer.relayPacket(a, b, c, d, e);
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * The casts happen outside the try, so a mismatched argument type throws here rather than
     * being swallowed.
     */
    @Override public void relay(Object a, Object b, Object c, Object d, Object e) {
        relay((RtpPacket) a, (TransportCandidate) b, (IpEndpoint) c, (CodecFormat) d, (Worker) e);
    }
}
