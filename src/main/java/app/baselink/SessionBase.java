package app.baselink;

/**
 * Settings shared by a conference and its links: servers with their credentials, media streams,
 * port ranges, which candidate types to publish, the local addresses to gather on, and a context.
 */
public abstract class SessionBase {

    protected SessionBase() {
    }

    private String[] serverAddresses;
    private String[] serverUsernames;
    private String[] serverPasswords;
    private String[] serverTokens;
    private MediaDescription[] mediaStreams;
    private int rtpPortMin = 0;
    private int rtpPortMax = 65535;
    private int sctpPortMin = 5000;
    private int sctpPortMax = 5000;
    private boolean addPrivateCandidates = true;
    private boolean addPublicCandidates = true;
    private boolean addRelayCandidates = true;
    private String[] localAddresses;
    private Object context;

    public String[] getServerAddresses() {
        return serverAddresses;
    }

    public void setServerAddresses(String[] value) {
        serverAddresses = value;
    }

    public String[] getServerUsernames() {
        return serverUsernames;
    }

    public void setServerUsernames(String[] value) {
        serverUsernames = value;
    }

    public String[] getServerPasswords() {
        return serverPasswords;
    }

    public void setServerPasswords(String[] value) {
        serverPasswords = value;
    }

    /**
     * The realm of each server.
     */
    public String[] getServerTokens() {
        return serverTokens;
    }

    public void setServerTokens(String[] value) {
        serverTokens = value;
    }

    public MediaDescription[] getMediaStreams() {
        return mediaStreams;
    }

    public void setMediaStreams(MediaDescription[] value) {
        mediaStreams = value;
    }

    public int getRTPPortMin() {
        return rtpPortMin;
    }

    public void setRTPPortMin(int value) {
        rtpPortMin = value;
    }

    public int getRTPPortMax() {
        return rtpPortMax;
    }

    public void setRTPPortMax(int value) {
        rtpPortMax = value;
    }

    /**
     * The SCTP port a link offers; the maximum only bounds the check against the minimum.
     */
    public int getSCTPPortMin() {
        return sctpPortMin;
    }

    public void setSCTPPortMin(int value) {
        sctpPortMin = value;
    }

    public int getSCTPPortMax() {
        return sctpPortMax;
    }

    public void setSCTPPortMax(int value) {
        sctpPortMax = value;
    }

    public boolean getAddPrivateCandidates() {
        return addPrivateCandidates;
    }

    public void setAddPrivateCandidates(boolean value) {
        addPrivateCandidates = value;
    }

    public boolean getAddPublicCandidates() {
        return addPublicCandidates;
    }

    public void setAddPublicCandidates(boolean value) {
        addPublicCandidates = value;
    }

    public boolean getAddRelayCandidates() {
        return addRelayCandidates;
    }

    public void setAddRelayCandidates(boolean value) {
        addRelayCandidates = value;
    }

    /**
     * The addresses host candidates are gathered on; null means every address of the machine's
     * interfaces that are up, loopback excluded unless it is the only one.
     */
    public String[] getLocalAddresses() {
        return localAddresses;
    }

    public void setLocalAddresses(String[] value) {
        localAddresses = value;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object value) {
        context = value;
    }

    /**
     * Takes the settings of another session that are not per-link: port ranges, candidate types,
     * local addresses and context. Servers and media stay, since a link gets its own copies.
     */
    void setSession(SessionBase session) {
        rtpPortMin = session.getRTPPortMin();
        rtpPortMax = session.getRTPPortMax();
        sctpPortMin = session.getSCTPPortMin();
        sctpPortMax = session.getSCTPPortMax();
        addPrivateCandidates = session.getAddPrivateCandidates();
        addPublicCandidates = session.getAddPublicCandidates();
        addRelayCandidates = session.getAddRelayCandidates();
        localAddresses = session.getLocalAddresses();
        context = session.getContext();
    }
}
