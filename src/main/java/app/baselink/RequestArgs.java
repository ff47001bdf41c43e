/*
 * State inherited by SendRequestArgs and the pre-send, sent, failed and response argument types:
 * the broker set for the transaction, a retransmit count and the retransmit limit.
 */
package app.baselink;

/**
 * Broker arguments about a request transaction.
 */
class RequestArgs extends MessageArgs {
    private UdpMessageBroker broker;
    private int retransmitCount;
    private int maxRetransmits;

    public void setBroker(UdpMessageBroker value) {
        this.broker = value;
    }

    public int getRetransmitCount() {
        return retransmitCount;
    }

    public void setRetransmitCount(int value) {
        this.retransmitCount = value;
    }

    public int getMaxRetransmits() {
        return maxRetransmits;
    }

    public void setMaxRetransmits(int value) {
        this.maxRetransmits = value;
    }
}
