package app.baselink;

/**
 * A server reflexive candidate: the address a STUN server saw for its host base. A local one
 * shares the base's broker; the server is the one it was learned from.
 */
class StreamListener extends AbstractStream {
    private static byte typePreference = 100;

    private HttpStream base;

    public StreamListener(String address, int port, int componentId, String label, int index, HttpStream base, IpEndpoint server) {
        super(address, port, componentId, label, index);
        this.base = base;
        copyFrom(base);
        if (base.getFlowController() != null) {
            setFlowController(base.getFlowController());
            updatePriority(typePreference, base.getLocalPreference());
            base.setListener(this);
        }
    }

    @Override
    public IpEndpoint getBase() {
        return base;
    }
}
