/*
 * Stores an SCTP association's tags, windows, TSN counters, stream limits, SACK bookkeeping and
 * timer callbacks behind plain getters and setters. One constructor sets up the local side with
 * its stream counts and receive window, and the others rebuild the association from cookie values.
 * copyFrom then moves those cookie values into the live block, and serialize goes the other way,
 * producing a cookie.
 */
package app.baselink;

import app.TimerCallback;

// The association's state (RFC 4960 2.7); the responder carries it in the state cookie between INIT and COOKIE ECHO.
class TransmissionControlBlock {
    private int state = SctpState.CLOSED;
    private long localTag;
    private long peerTag;
    private long receiverWindow;
    private long peerReceiverWindow;
    private long nextTsn;
    private long cumulativeTsn;
    private long highestTsn;
    private ChannelLimit outboundChannels;
    private ChannelLimit inboundChannels;
    /**
     * Starts at 8, and the code that sends INIT can read and change it through the accessors.
     */
    private int initRetries = 8;
    private SackChunk receivedSack;
    private SackChunk outgoingSack;
    private boolean sackUpdated;
    private int packetsSinceSack;
    private long sackDeadline;
    /**
     * -1 is the value that reset restores.
     */
    private long retransmitDeadline = -1;
    private TimerCallback establishedCallback;
    private TimerCallback closeCallback;

    public TransmissionControlBlock(int outboundCount, int inboundCount, long receiverWindow) {
        this.outboundChannels = new ChannelLimit(outboundCount);
        this.inboundChannels = new ChannelLimit(inboundCount);
        this.receiverWindow = receiverWindow;
    }

    /**
     * Builds the block from cookie values alone, so receiverWindow stays 0 and inboundChannels
     * stays null.
     */
    public TransmissionControlBlock(long localTag, long peerTag, long peerReceiverWindow, long cumulativeTsn, int channels) {
        this.localTag = localTag;
        this.peerTag = peerTag;
        this.peerReceiverWindow = peerReceiverWindow;
        // The first TSN to send is set equal to the local tag. highestTsn starts at the cumulative
        // TSN, so nothing counts as received beyond it.
        this.nextTsn = localTag;
        this.cumulativeTsn = cumulativeTsn;
        this.highestTsn = cumulativeTsn;
        this.outboundChannels = new ChannelLimit(channels);
    }

    public TransmissionControlBlock(StateCookie cookie) {
        // The cookie's window becomes peerReceiverWindow and its channel count becomes the
        // outbound limit.
        this(cookie.localTag(), cookie.peerTag(), cookie.window(), cookie.cumulativeTsn(), cookie.channels());
    }

    // The cookie's timestamp is the time of serializing.
    public StateCookie serialize() {
        // Only the values the cookie constructor reads back are written, along with the outbound
        // stream count.
        return new StateCookie(localTag, cumulativeTsn, peerReceiverWindow, peerTag, outboundChannels.count(), ChecksumUtil.now());
    }

    // Takes the association from a validated cookie; the inbound streams and callbacks stay.
    public void copyFrom(TransmissionControlBlock other) {
        localTag = other.localTag;
        peerTag = other.peerTag;
        peerReceiverWindow = other.peerReceiverWindow;
        nextTsn = other.nextTsn;
        cumulativeTsn = other.cumulativeTsn;
        highestTsn = other.highestTsn;
        // The ChannelLimit reference is shared with the other block, not copied.
        outboundChannels = other.outboundChannels;
    }

    /**
     * Clears the state, tags, SACKs, SACK packet count and retransmit deadline. Windows, TSNs,
     * stream limits, init retries, sackUpdated, sackDeadline and the callbacks keep their values.
     */
    public void reset() {
        state = SctpState.CLOSED;
        localTag = 0;
        peerTag = 0;
        receivedSack = null;
        outgoingSack = null;
        packetsSinceSack = 0;
        retransmitDeadline = -1;
    }

    public int getState() { return state; }

    public void setState(int value) { state = value; }

    public long getLocalTag() { return localTag; }

    public void setLocalTag(long value) { localTag = value; }

    public long getPeerTag() { return peerTag; }

    public void setPeerTag(long value) { peerTag = value; }

    public long getReceiverWindow() { return receiverWindow; }

    public void setPeerReceiverWindow(long value) { peerReceiverWindow = value; }

    public long getNextTsn() { return nextTsn; }

    public void setNextTsn(long value) { nextTsn = value; }

    public long getCumulativeTsn() { return cumulativeTsn; }

    public void setCumulativeTsn(long value) { cumulativeTsn = value; }

    public long getHighestTsn() { return highestTsn; }

    public void setHighestTsn(long value) { highestTsn = value; }

    public ChannelLimit getOutboundChannels() { return outboundChannels; }

    public void setOutboundChannels(ChannelLimit value) { outboundChannels = value; }

    public ChannelLimit getInboundChannels() { return inboundChannels; }

    public int getInitRetries() { return initRetries; }

    public void setInitRetries(int value) { initRetries = value; }

    public SackChunk getReceivedSack() { return receivedSack; }

    public void setReceivedSack(SackChunk value) { receivedSack = value; }

    public SackChunk getOutgoingSack() { return outgoingSack; }

    public void setOutgoingSack(SackChunk value) { outgoingSack = value; }

    public boolean isSackUpdated() { return sackUpdated; }

    public void setSackUpdated(boolean value) { sackUpdated = value; }

    public int getPacketsSinceSack() { return packetsSinceSack; }

    public void setPacketsSinceSack(int value) { packetsSinceSack = value; }

    public long getSackDeadline() { return sackDeadline; }

    public void setSackDeadline(long value) { sackDeadline = value; }

    public long getRetransmitDeadline() { return retransmitDeadline; }

    public void setRetransmitDeadline(long value) { retransmitDeadline = value; }

    public TimerCallback getEstablishedCallback() { return establishedCallback; }

    public void setEstablishedCallback(TimerCallback value) { establishedCallback = value; }

    public TimerCallback getCloseCallback() { return closeCallback; }

    public void setCloseCallback(TimerCallback value) { closeCallback = value; }
}
