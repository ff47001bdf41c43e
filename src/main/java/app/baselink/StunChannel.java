/*
 * Channel adapter that casts three generic arguments to a StunMessage, a TransportCandidate and an
 * IpEndpoint. It passes them, with outer, to TransportSocket.dispatchStunRequest.
 */
package app.baselink;

class StunChannel extends app.Channel {
    StunChannel(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    /**
     * Forwards to TransportSocket.handleStunRequest; its exceptions are dropped.
     */
    public void relay(StunMessage a, TransportCandidate b, IpEndpoint c) {
        try {
            TransportSocket.dispatchStunRequest(outer, a, b, c);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The casts run before the try in relay, so mismatched types throw. Null arguments pass the
     * casts and reach the dispatcher.
     */
    @Override public void relay(Object a, Object b, Object c) {
        relay((StunMessage) a, (TransportCandidate) b, (IpEndpoint) c);
    }
}
