/*
 * A plain holder without checks. Its three fields start out null and are set independently of one
 * another, so a caller must expect null from any getter, including getRelayedRemoteCandidate,
 * unless the matching setter has been called.
 */
package app.baselink;

/**
 * Broker arguments about one message, its address and, when relayed, the relay.
 */
class MessageArgs extends BrokerArgs {
    private StunMessage message;
    private IpEndpoint address;
    private IpEndpoint relayedRemoteCandidate;

    public StunMessage getMessage() {
        return message;
    }

    public void setMessage(StunMessage value) {
        this.message = value;
    }

    public IpEndpoint getAddress() {
        return address;
    }

    public void setAddress(IpEndpoint value) {
        this.address = value;
    }

    public IpEndpoint getRelayedRemoteCandidate() {
        return relayedRemoteCandidate;
    }

    public void setRelayedRemoteCandidate(IpEndpoint value) {
        this.relayedRemoteCandidate = value;
    }
}
