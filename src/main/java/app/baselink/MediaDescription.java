/*
 * A mutable holder in which each field has a plain getter and setter with no validation. Fields
 * keep Java's defaults until they are set: null for objects, false for booleans and 0 for
 * maxQueuedPackets. The three protected hooks each receive the link event together with two
 * indices.
 */
package app.baselink;

/**
 * One media stream of a link: its type, transport protocol, encryption and formats. The link
 * calls the onLink* hooks for each stream; they do nothing unless a subclass overrides them.
 */
public class MediaDescription {
    private MediaType type;
    private BrokerOptions protocol;
    private RtpMode rtpMode;
    private boolean offerDtls;
    private boolean multiplexRtpRtcp;
    private CryptoSuite[] encryptionModes;
    private CodecFormat[] formats;
    private int maxQueuedPackets;
    private SetupRole encryptionRole;

    /**
     * Every field is left at its default, so a caller must set the type, the protocol and the
     * other fields it relies on before use.
     */
    public MediaDescription() {
    }

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType value) {
        type = value;
    }

    public BrokerOptions getProtocol() {
        return protocol;
    }

    public void setProtocol(BrokerOptions value) {
        protocol = value;
    }

    public RtpMode getRtpMode() {
        return rtpMode;
    }

    public void setRtpMode(RtpMode value) {
        rtpMode = value;
    }

    public boolean isOfferDtls() {
        return offerDtls;
    }

    public void setOfferDtls(boolean value) {
        offerDtls = value;
    }

    public boolean isMultiplexRtpRtcp() {
        return multiplexRtpRtcp;
    }

    public void setMultiplexRtpRtcp(boolean value) {
        multiplexRtpRtcp = value;
    }

    public CryptoSuite[] getEncryptionModes() {
        return encryptionModes;
    }

    /**
     * The array reference is stored as given, so later changes the caller makes to that array show
     * through getEncryptionModes.
     */
    public void setEncryptionModes(CryptoSuite[] value) {
        encryptionModes = value;
    }

    public CodecFormat[] getFormats() {
        return formats;
    }

    /**
     * As with the encryption modes, the caller's array is kept by reference rather than copied.
     */
    public void setFormats(CodecFormat[] value) {
        formats = value;
    }

    public int getMaxQueuedPackets() {
        return maxQueuedPackets;
    }

    public void setMaxQueuedPackets(int value) {
        maxQueuedPackets = value;
    }

    public SetupRole getEncryptionRole() {
        return encryptionRole;
    }

    public void setEncryptionRole(SetupRole value) {
        encryptionRole = value;
    }

    /**
     * The base bodies are empty, so an override does not need to call super.
     */
    protected void onLinkInit(InitEvent e, int typeIndex, int index) {
    }

    protected void onLinkUp(Ack e, int typeIndex, int index) {
    }

    protected void onLinkDown(ConnectionState e, int typeIndex, int index) {
    }
}
