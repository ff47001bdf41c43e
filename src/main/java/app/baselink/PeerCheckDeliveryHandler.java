/*
 * Adapts the broker's four-argument request callback to HostCandidate, casting its arguments to a
 * STUN message, endpoint, drained flag and discard count, queued as a peer check.
 */
package app.baselink;

import app.ResponseHandler;

class PeerCheckDeliveryHandler extends ResponseHandler {
    final HostCandidate owner;
    final HostCandidate target;

    PeerCheckDeliveryHandler(HostCandidate target, HostCandidate target2) {
        this.owner = target;
        this.target = target2;
    }

    public void deliver(StunMessage stunMessage, IpEndpoint endpoint, Boolean bool, Integer num) {
        try {
            // Unboxing a null flag or count throws on this call and is swallowed like any other
            // failure.
            HostCandidate.accessQueuePeerCheck(this.target, stunMessage, endpoint, bool, num);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        deliver((StunMessage) obj, (IpEndpoint) obj2, (Boolean) obj3, (Integer) obj4);
    }
}
