package app.baselink;

/**
 * The owner of ChannelHandlerA/B: each static form hands the event to the owner's handler.
 */
abstract class ChannelOwner {
    abstract void channelEventA(ChannelEvent e);

    abstract void channelEventB(ChannelEvent e);

    static void onChannelEventA(ChannelOwner owner, ChannelEvent e) {
        owner.channelEventA(e);
    }

    static void onChannelEventB(ChannelOwner owner, ChannelEvent e) {
        owner.channelEventB(e);
    }
}
