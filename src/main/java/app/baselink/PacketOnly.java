package app.baselink;

/**
 * Holds just an IpEndpoint, null until setPacket is called.
 */
class PacketOnly extends app.Base {
    public IpEndpoint getPacket() {
        return packet;
    }

    private IpEndpoint packet;

    public PacketOnly() {
    }

    void setPacket(IpEndpoint value) {
        this.packet = value;
    }
}
