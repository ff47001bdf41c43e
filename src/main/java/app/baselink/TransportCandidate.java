/*
 * Base for ICE transport candidates built on an IP endpoint. It holds the per-candidate
 * credentials, role, tie-breaker, listeners and filters that pair and flow code read. create turns
 * a parsed IceCandidate into a host, server reflexive, peer reflexive or relayed subclass and
 * stores the descriptor's priority in lifetime, while toDescriptor and toMessage convert a
 * candidate back. The priority field holds the component id passed to the constructor, which
 * computePriority later combines with type and local preferences. toKey digests the type,
 * foundation and base into the identifier CandidatePair uses to describe pairs.
 */
package app.baselink;

import app.ByteCodec;
import app.Digest;
import app.IntegerUtil;
import app.PortValue;
import app.StringUtil;

abstract class TransportCandidate extends IpEndpoint {
    private String foundation;
    private int componentId;
    private String typeName;

    /**
     * Lays out the ICE candidate priority: type preference in the top byte, local preference in
     * the next 16 bits, and 256 minus the component id in the low byte.
     */
    public static long computePriority(byte typePreference, int localPreference, int componentId) {
        try {
            // Both range checks throw checked Exceptions, which the catch passes through rethrow
            // unchanged, so callers see them without a throws clause.
            if (typePreference > 126 || typePreference < 0) throw new Exception("typePreference must be an integer from 0 to 126 inclusive.");
            if (componentId < 1 || componentId > 256) throw new Exception("componentId must be an integer from 1 to 256 inclusive.");
            // Computed in int before widening. Example: 110, 65535 and 1 give 1845493760 +
            // 16776960 + 255 = 1862270975. Type 126 with 65535 still fits, but a larger or
            // negative local preference can make the sum negative.
            long value = typePreference * (1 << 24) + localPreference * (1 << 8) + (256 - componentId);
            // A negative sum is clamped to 0 rather than reported.
            if (value < 0) value = 0;
            return value;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public static TransportCandidate create(IceCandidate desc, TransportSocket session) {
        try {
            TransportCandidate info;

            // getTcpType selects the subclass; every subclass takes the session id, stream id and
            // max packet size from the socket.
            if (IceCandidateTypes.typeHost().equals(desc.getTcpType())){
                info = new HostCandidate(desc.getAddress(), desc.getPort(), session.getSessionId(), session.getStreamId(), session.getMaxPacketSize());
            }else if (IceCandidateTypes.typeSrflx().equals(desc.getTcpType())){
                // Reflexive types get a HostCandidate built from the related address and port as
                // their base; server reflexive ones also get a fixed loopback server endpoint.
                info = new ServerReflexiveCandidate(desc.getAddress(), desc.getPort(), session.getSessionId(), session.getStreamId(), session.getMaxPacketSize(), new HostCandidate(desc.getRelatedAddress(), desc.getRelatedPort(), session.getSessionId(), session.getStreamId(), session.getMaxPacketSize()), new IpEndpoint("127.0.0.1", 3478));
            }else if (IceCandidateTypes.typePeerReflexive().equals(desc.getTcpType())){
                info = new PeerReflexiveCandidate(desc.getAddress(), desc.getPort(), session.getSessionId(), session.getStreamId(), session.getMaxPacketSize(), new HostCandidate(desc.getRelatedAddress(), desc.getRelatedPort(), session.getSessionId(), session.getStreamId(), session.getMaxPacketSize()));
            }else if (IceCandidateTypes.typeRelay().equals(desc.getTcpType())){
                // Relayed candidates get the related address and port as an IpEndpoint, the same
                // fixed loopback server endpoint, and null or zero for every remaining argument.
                info = new RelayedCandidate(desc.getAddress(), desc.getPort(), session.getSessionId(), session.getStreamId(), session.getMaxPacketSize(), null, new IpEndpoint(desc.getRelatedAddress(), desc.getRelatedPort()), new IpEndpoint("127.0.0.1", 3478), 0, null, null, null, null);
            } else throw new Exception("Only host, server reflexive, peer reflexive, and relayed candidates are supported by ICE.");

            // The descriptor's priority goes into lifetime, which CandidatePair.computePriority
            // reads as this candidate's priority.
            info.setLifetime(desc.getPriority());

            return info;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public String getFoundation(){
        return foundation;
    }

    public int getComponentId(){
        return componentId;
    }

    public String getTypeName(){
        return typeName;
    }

    boolean isReady(){
        return ready;
    }

    int getPriority(){
        return priority;
    }

    boolean isPruned(){
        return pruned;
    }

    app.MessageFilter getSocket(){
        return socket;
    }

    app.Owner getOwner(){
        return owner;
    }

    //Returns a string representation of the candidate to uniquely identify it.
    public String toKey(){
        // A null base contributes "-", so a host candidate with foundation "f1" and no base
        // digests "host|f1|-".
        IpEndpoint base = getBase();

        return Digest.compute(ByteCodec.encode(StringUtil.format("{0}|{1}|{2}", (Object)IceCandidateTypes.typeOf(this), (Object)getFoundation(),
                base != null ? (Object)base.toString() : "-")));
    }

    int getPort(){
        return port;
    }

    app.Channel getChannel(){
        return channel;
    }

    app.Callback getCloseListener(){
        return closeListener;
    }

    app.Tunnel getTunnel(){
        return tunnel;
    }

    app.Callback getFailureListener(){
        return failureListener;
    }

    app.SendFilter getTransport(){
        return transport;
    }

    app.MessageFilter getRemoteAddress(){
        return remoteAddress;
    }

    app.MessageFilter getRelayAddress(){
        return relayAddress;
    }

    app.Channel getRelayChannel(){
        return relayChannel;
    }

    app.Callback getValidPairListener(){
        return validPairListener;
    }

    String getLocalPassword(){
        return localPassword;
    }

    String getRemotePassword(){
        return remotePassword;
    }

    String getRemoteUfrag(){
        return remoteUfrag;
    }

    public long getLifetime(){
        return lifetime;
    }

    public String toBaseString(){
        // typeName is set only by copyFrom, to the other candidate's toString text, so the output
        // ends with that text, or with null if copyFrom was never called.
        return StringUtil.format("{0}:{1} BASE {2}", (Object)super.getIPAddress(), (Object)IntegerUtil.toString(super.getPortNumber()), (Object)getTypeName());
    }

    IceRole getRole(){
        return role;
    }

    String getLabel(){
        return label;
    }

    /**
     * Each subclass supplies its base; toKey digests it, and CandidatePair sends relayed checks
     * through a RelayedCandidate's base.
     */
    public abstract IpEndpoint getBase();

    long getTieBreaker(){
        return tieBreaker;
    }

    String getLocalUfrag(){
        return localUfrag;
    }

    /**
     * componentId is stored as priority. updatePriority and CandidatePair later pass it to
     * computePriority, so it must lie in 1..256.
     */
    public TransportCandidate(String address, int portNumber, int componentId, String label, int port){
        super(address, portNumber);

        setPriority(componentId);
        setLabel(label);
        setPort(port);
    }

    //Notifies listeners that the candidate has been closed.
    public void notifyClosed(TransportCandidate candidate) {
        // Requires setCloseListener to have been called first; the argument is passed through and
        // need not be this candidate.
        getCloseListener().invoke(candidate);
    }

    private void setFoundation(String value){
        foundation = value;
    }

    private void setComponentId(int value){
        this.componentId = value;
    }

    private void setTypeName(String value){
        this.typeName = value;
    }

    void setReady(boolean value){
        this.ready = value;
    }

    private void setPriority(int value){
        this.priority = value;
    }

    void setPruned(boolean value){
        this.pruned = value;
    }

    void setSocket(app.MessageFilter filter) {
        this.socket = filter;
    }

    void setOwner(app.Owner owner) {
        this.owner = owner;
    }

    private void setPort(int value){
        this.port = value;
    }

    void setChannel(app.Channel channel) {
        this.channel = channel;
    }

    void setCloseListener(app.Callback listener) {
        this.closeListener = listener;
    }

    void setTunnel(app.Tunnel tunnel) {
        this.tunnel = tunnel;
    }

    void setFailureListener(app.Callback listener) {
        this.failureListener = listener;
    }

    void setTransport(app.SendFilter filter){
        this.transport = filter;
    }

    void setRemoteAddress(app.MessageFilter filter){
        remoteAddress = filter;
    }

    void setRelayAddress(app.MessageFilter filter){
        relayAddress = filter;
    }

    void setRelayChannel(app.Channel channel){
        relayChannel = channel;
    }

    void setValidPairListener(app.Callback listener){
        validPairListener = listener;
    }

    void setLocalPassword(String value){
        localPassword = value;
    }

    void setRemotePassword(String value){
        remotePassword = value;
    }

    void setRemoteUfrag(String value){
        remoteUfrag = value;
    }

    public void setLifetime(long value){
        lifetime = value;
    }

    //Updates the lifetime of the candidate.
    public void updatePriority(byte typePreference, int localPreference){
        // Stores the result in lifetime, not priority, using the component id held in the priority
        // field; for example, 110 and 65535 on component 1 set lifetime to 1862270975.
        setLifetime(computePriority(typePreference, localPreference, getPriority()));
    }

    void setRole(IceRole value){
        this.role = value;
    }

    private void setLabel(String value){
        this.label = value;
    }

    void setTieBreaker(long value){
        this.tieBreaker = value;
    }

    void setLocalUfrag(String value){
        this.localUfrag = value;
    }

    //Creates a message that contains information about the candidate.
    public Candidate toMessage(){
        Candidate message = new Candidate();

        // The SDP media index is the port field given to the constructor, not the endpoint's port
        // number.
        message.setSdpMediaIndex(new PortValue(getPort()));
        // getDescriptor throws for a relay type whose class is not RelayedCandidate.
        message.setSdpAttribute(getDescriptor().toString());

        return message;
    }

    public static IceCandidate toDescriptor(TransportCandidate candidate) {
        String typeName = IceCandidateTypes.typeOf(candidate);
        String rel = typeName;

        String relatedAddress = null;
        int relatedPort = 0;

        // For reflexive types, the related address and port are foundation and componentId, which
        // only copyFrom sets, from another candidate's IP and port number; without copyFrom they
        // stay null and 0.
        if (IceCandidateTypes.typeSrflx().equals(rel) || (IceCandidateTypes.typePeerReflexive().equals(rel))){
            relatedAddress = candidate.getFoundation();
            relatedPort = candidate.getComponentId();
        } else if (IceCandidateTypes.typeRelay().equals(rel)) {
            // A relay type requires a RelayedCandidate, and any other class fails this cast.
            IpEndpoint endpoint = ((RelayedCandidate)candidate).getRelatedEndpoint();
            relatedAddress = endpoint.getIPAddress();
            relatedPort = endpoint.getPortNumber();
        }

        // Passes toKey, the component id from the priority field, lifetime, the endpoint's address
        // and port, the type name and the related values; for host candidates the related values
        // stay null and 0.
        return new IceCandidate(candidate.toKey(), candidate.getPriority(), candidate.getLifetime(), candidate.getIPAddress(), candidate.getPortNumber(), typeName, relatedAddress, relatedPort);
    }

    public IceCandidate getDescriptor() {
        return toDescriptor(this);
    }

    //Converts the candidate info to a string describing the candidate and endpoint info.
    public String toString(){
        String type;

        try{
            type = IceCandidateTypes.typeOf(this);

            // Host shows as "private", relay stays "relay", and every other type, reflexive ones
            // included, shows as "public"; a host therefore prints as "address:port (private)".
            if ("host".equals(type)){
                type = "private";
            }else if (!"relay".equals(type)){
                type = "public";
            }
        } catch (Exception error){
            // If typeOf throws, the label becomes "Unknown" instead of the exception propagating.
            type = "Unknown";
        }

        return StringUtil.format("{0}:{1} ({2})", (Object)super.getIPAddress(), (Object)IntegerUtil.toString(super.getPortNumber()), (Object)type);
    }

    //Copies candidate info from another candidate.
    public void copyFrom(TransportCandidate candidate){
        // A null argument leaves all three fields unchanged.
        if (candidate != null){
            // Foundation and componentId take the other candidate's IP and port number, which
            // toDescriptor later reports as the related endpoint for reflexive types.
            setFoundation(candidate.getIPAddress());
            setComponentId(candidate.getPortNumber());
            setTypeName(candidate.toString());
        }
    }

    //Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e) to satisfy flow
        // analysis.
        throw (T) thrown;
    }

    /**
     * While true, CandidatePair ignores refresh and extend failures for pairs using this candidate
     * as local.
     */
    private boolean ready;
    /**
     * Holds the component id from the constructor, not a computed priority; lifetime holds that.
     */
    private int priority;
    /**
     * A pruned local candidate makes CandidatePair.start refuse to run.
     */
    private boolean pruned;
    private app.MessageFilter socket;
    private app.Owner owner;
    private int port;
    private app.Channel channel;
    private app.Callback closeListener;
    private app.Tunnel tunnel;
    /**
     * Invoked with the CandidatePair when a refresh or extend fails while the pair is running and
     * this candidate is not ready.
     */
    private app.Callback failureListener;
    private app.SendFilter transport;
    private app.MessageFilter remoteAddress;
    private app.MessageFilter relayAddress;
    private app.Channel relayChannel;
    private app.Callback validPairListener;
    private String localPassword;
    /**
     * Source of the integrity key for outgoing checks.
     */
    private String remotePassword;
    private String remoteUfrag;
    /**
     * Holds the computed candidate priority, set by create or updatePriority.
     */
    private long lifetime;
    /**
     * Chooses between the controlling and controlled attributes, and whether USE-CANDIDATE is
     * added, in each check.
     */
    private IceRole role;
    private String label;
    /**
     * Sent in whichever role attribute each check carries.
     */
    private long tieBreaker;
    /**
     * Second half of the USERNAME attribute, after the remote ufrag and a colon.
     */
    private String localUfrag;
}
