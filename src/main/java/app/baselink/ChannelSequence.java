package app.baselink;

// The stream sequence number of one stream; 16 bits on the wire.
class ChannelSequence {
    private long sequence;

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long value) {
        this.sequence = value & 0xFFFF;
    }
}
