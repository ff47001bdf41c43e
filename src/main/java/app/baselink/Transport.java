package app.baselink;

/**
 * A stream transport the broker can use instead of a UDP socket. receive delivers through the
 * receiver's callbacks.
 */
abstract class Transport {
    public abstract boolean isClosed();

    public abstract void receive(app.MessageReceiver receiver);

    public abstract void close();

    public abstract int send(byte[] data, String host, int port);

    public abstract void beginSend(app.OutgoingMessage message);

    public abstract String getLocalAddress();

    public abstract int getLocalPort();
}
