package app.baselink;

/**
 * A server reflexive candidate: the address a STUN server saw for its host base. A local one
 * shares the base's broker; the server is the one it was learned from.
 */
class ServerReflexiveCandidate extends BrokeredCandidate {
    private static byte typePreference = 100;

    private HostCandidate base;

    public ServerReflexiveCandidate(String address, int port, int componentId, String label, int index, HostCandidate base, IpEndpoint server) {
        super(address, port, componentId, label, index);
        this.base = base;
        copyFrom(base);
        if (base.getFlowController() != null) {
            setFlowController(base.getFlowController());
            updatePriority(typePreference, base.getLocalPreference());
            base.setServerReflexive(this);
        }
    }

    @Override
    public IpEndpoint getBase() {
        return base;
    }
}
