package app.baselink;

// A number of streams and the sequence number of each.
class ChannelLimit {
    private ChannelSequence[] channels;

    public ChannelLimit(int count) {
        channels = new ChannelSequence[count];
        for (int i = 0; i < count; i++) {
            channels[i] = new ChannelSequence();
        }
    }

    public int count() {
        return channels.length;
    }

    public ChannelSequence channel(int index) {
        return channels[index];
    }
}
