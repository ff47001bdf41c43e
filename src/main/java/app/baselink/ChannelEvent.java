package app.baselink;

/**
 * An event ChannelHandlerA/B pass to their ChannelOwner.
 */
class ChannelEvent {
}
