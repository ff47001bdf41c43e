/*
 * Transport candidate that holds a UdpMessageBroker; subclasses install it through the protected
 * setter, and until one does, getFlowController returns null.
 */
package app.baselink;

abstract class BrokeredCandidate extends TransportCandidate {
    private UdpMessageBroker flowController;

    public UdpMessageBroker getFlowController() {
        return this.flowController;
    }

    public BrokeredCandidate(String foundation, int componentId, int priority, String type, int port) {
        super(foundation, componentId, priority, type, port);
    }

    protected void setFlowController(UdpMessageBroker value) {
        this.flowController = value;
    }
}
