package app.baselink;

/**
 * Holds an error and an IpEndpoint; each stays null until package code sets it.
 */
class PacketResult extends app.Base {
    public Exception getError() {
        return error;
    }

    private Exception error;

    public IpEndpoint getPacket() {
        return packet;
    }

    private IpEndpoint packet;

    public PacketResult() {
    }

    void setError(Exception value) {
        this.error = value;
    }

    void setPacket(IpEndpoint value) {
        this.packet = value;
    }
}
