/*
 * Host-side transport candidate that, when built from a socket or session, creates a
 * UdpMessageBroker over them, registers five handler objects that call back into this instance,
 * and starts a daemon thread for the broker's receive loop. Inbound data and peer checks arrive
 * through queueData and queuePeerCheck, are logged when packets were discarded, and go to the
 * inherited channel filters, attributed either to this candidate or to its relayed one. Header,
 * window and data checks are answered by the inherited filters reached through getRemoteAddress,
 * getRelayAddress and getTransport. The reflexive and relayed candidates are plain fields set
 * through public setters.
 */
package app.baselink;

import app.IntegerUtil;
import app.Log;
import app.UdpSocket;

class HostCandidate extends BrokeredCandidate {
    /**
     * Static, so every instance shares it; sent with the local preference to updatePriority on each
     * local preference change.
     */
    private static byte typePreference = 126;

    /**
     * Last value given to setLocalPreference; it starts at 0 and reaches the broker only when that
     * setter runs.
     */
    private int localPreference;

    /**
     * Set at construction or through setWindowSize, and only returned by the getter in this class.
     */
    private long windowSize;

    /**
     * Starts null; only setPeerReflexive assigns it.
     */
    private PeerReflexiveCandidate peerReflexive;

    private BrokerOptions headers;

    /**
     * Starts null; only setRelayed assigns it, and receiveData and receivePeerCheck read it for
     * drained traffic.
     */
    private RelayedCandidate relayed;

    private ServerReflexiveCandidate serverReflexive;

    /**
     * Null for a candidate made by the five-argument constructor; otherwise the socket passed in,
     * which may itself be null when a session is given.
     */
    private UdpSocket connection;

    private Transport session;

    private String name;

    public long getWindowSize() {
        return this.windowSize;
    }

    public int getLocalPreference() {
        return this.localPreference;
    }

    public String getName() {
        return this.name;
    }

    public PeerReflexiveCandidate getPeerReflexive() {
        return this.peerReflexive;
    }

    BrokerOptions getHeaders() {
        return this.headers;
    }

    public RelayedCandidate getRelayed() {
        return this.relayed;
    }

    @Override
    public IpEndpoint getBase() {
        // A host candidate reports no base, whatever the superclass would return.
        return null;
    }

    public ServerReflexiveCandidate getServerReflexive() {
        return this.serverReflexive;
    }

    public UdpSocket getConnection() {
        return this.connection;
    }

    public Transport getSession() {
        return this.session;
    }

    /**
     * Leaves connection, session, headers and flow controller null; only the other constructor
     * creates a broker.
     */
    public HostCandidate(String foundation, int componentId, int priority, String type, int port) {
        super(foundation, componentId, priority, type, port);
        copyFrom(this);
    }

    public HostCandidate(UdpSocket socket, Transport session, int priority, String type, int port, long windowSize, String name, BrokerOptions headers) {
        // When socket is null the two base values come from session, so at least one of them must
        // be non-null.
        super((socket == null ? session.getLocalAddress() : socket.c()), (socket == null ? session.getLocalPort() : socket.d()), priority, type, port);
        setHeaders(headers);
        setConnection(socket);
        setSession(session);
        setWindowSize(windowSize);
        // setFoundation stores the name argument in the name field, which getName returns.
        setFoundation(name);
        copyFrom(this);
        // The broker is given the same socket, session and headers that were stored just above.
        setFlowController(new UdpMessageBroker(socket, session, headers));
        // Every handler wraps this instance: the request and response filters answer through
        // checkHeaders and checkWindow, the send filter through checkData, and the two delivery
        // handlers through queuePeerCheck and queueData.
        getFlowController().setRequestFilter(new ReceiveFrameHandler(this, this));
        getFlowController().setResponseFilter(new ReceiveWindowHandler(this, this));
        getFlowController().setSendFilter(new DataCheckHandler(this, this));
        getFlowController().setRequestHandler(new PeerCheckDeliveryHandler(this, this));
        getFlowController().setDataHandler(new DataDeliveryHandler(this, this));
        // The broker receives in close() until the socket closes, so that loop runs on its own daemon thread.
        Thread receiver = new Thread(getFlowController()::close);
        // As a daemon thread the receiver does not keep the JVM running once all non-daemon
        // threads have ended.
        receiver.setDaemon(true);
        receiver.start();
    }

    /**
     * Reached from DataDeliveryHandler through accessQueueData; it forwards unchanged to
     * receiveData, which other package code may also call directly.
     */
    private void queueData(byte[] data, IpEndpoint destination, boolean drained, int discarded) {
        receiveData(data, destination, drained, discarded);
    }

    private void queuePeerCheck(StunMessage message, IpEndpoint destination, boolean drained, int discarded) {
        receivePeerCheck(message, destination, drained, discarded);
    }

    private boolean checkData(byte[] data, IpEndpoint sender, IpEndpoint destination) {
        // A null result from the inherited filter makes booleanValue throw NullPointerException;
        // the registered handlers turn that into false.
        return ((Boolean) super.getTransport().filter(data, sender, destination)).booleanValue();
    }

    private boolean checkHeaders(SendRequestArgs args) {
        // Answers ReceiveFrameHandler's request filter by passing the args to the filter returned
        // by getRemoteAddress, with the same unboxing as checkData.
        return ((Boolean) super.getRemoteAddress().filter(args)).booleanValue();
    }

    private boolean checkWindow(ResponseSendArgs args) {
        // Answers ReceiveWindowHandler's response filter through the filter returned by
        // getRelayAddress.
        return ((Boolean) super.getRelayAddress().filter(args)).booleanValue();
    }

    void receiveData(byte[] data, IpEndpoint destination, boolean drained, int discarded) {
        // Example: with discarded 3 and debug on, the message is logged with {0} as 3 and {1} as
        // this candidate's label; a count of 0, or debug off, logs nothing.
        if (discarded > 0 && Log.isDebugEnabled()) {
            Log.debug("{0} packets discarded while receiving data for {1} stream.",
                    new String[]{IntegerUtil.toString(Integer.valueOf(discarded)), getLabel()});
        }
        // A drained receive is attributed to the relayed candidate, so it must be set before any
        // drained delivery.
        BrokeredCandidate stream = drained ? getRelayed() : this;
        // The chosen candidate is passed between the data and the destination, and the filter's
        // return value is ignored.
        super.getChannel().filter(data, stream, destination);
    }

    void receivePeerCheck(StunMessage message, IpEndpoint destination, boolean drained, int discarded) {
        // Peer-check discards log at verbose level, while data discards log at debug.
        if (discarded > 0 && Log.isVerboseEnabled()) {
            Log.verbose("{0} packets discarded while receiving peer check for {1} stream.",
                    new String[]{IntegerUtil.toString(Integer.valueOf(discarded)), getLabel()});
        }
        // Same routing as receiveData: drained traffic goes to the relayed candidate.
        BrokeredCandidate stream = drained ? getRelayed() : this;
        // Peer checks go to the relay channel filter, not to the channel filter that receiveData
        // uses.
        super.getRelayChannel().filter(message, stream, destination);
    }

    public void setWindowSize(long value) {
        this.windowSize = value;
    }

    /**
     * Only valid once a flow controller exists, which only the socket/session constructor
     * installs; the preference is stored, pushed to the broker, then priority recomputed.
     */
    public void setLocalPreference(int value) {
        // Example: setLocalPreference(65535) stores 65535, hands it to the broker, then calls
        // updatePriority(126, 65535) with the shared type preference.
        this.localPreference = value;
        getFlowController().setLocalPreference(this.localPreference);
        super.updatePriority(typePreference, this.localPreference);
    }

    public void setFoundation(String value) {
        this.name = value;
    }

    public void setPeerReflexive(PeerReflexiveCandidate value) {
        this.peerReflexive = value;
    }

    private void setHeaders(BrokerOptions value) {
        this.headers = value;
    }

    public void setRelayed(RelayedCandidate value) {
        this.relayed = value;
    }

    public void setServerReflexive(ServerReflexiveCandidate value) {
        this.serverReflexive = value;
    }

    private void setConnection(UdpSocket value) {
        this.connection = value;
    }

    private void setSession(Transport value) {
        this.session = value;
    }

    // Entry points for the handler classes registered on the flow controller.
    static boolean accessCheckHeaders(HostCandidate stream, SendRequestArgs args) {
        // Each accessor forwards to the private method of the matching name on stream, which must
        // not be null.
        return stream.checkHeaders(args);
    }

    static boolean accessCheckWindow(HostCandidate stream, ResponseSendArgs args) {
        return stream.checkWindow(args);
    }

    static boolean accessCheckData(HostCandidate stream, byte[] data, IpEndpoint sender, IpEndpoint destination) {
        return stream.checkData(data, sender, destination);
    }

    static void accessQueuePeerCheck(HostCandidate stream, StunMessage message, IpEndpoint destination, boolean drained, int discarded) {
        stream.queuePeerCheck(message, destination, drained, discarded);
    }

    static void accessQueueData(HostCandidate stream, byte[] data, IpEndpoint destination, boolean drained, int discarded) {
        stream.queueData(data, destination, drained, discarded);
    }
}
