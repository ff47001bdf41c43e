package app;

/**
 * One received datagram, its sender, and how many datagrams the socket discarded before it.
 */
public class ReceivedPacket {
    private final byte[] data;
    private final String host;
    private final int port;
    private final int discardCount;

    public ReceivedPacket(byte[] data, String host, int port, int discardCount) {
        this.data = data;
        this.host = host;
        this.port = port;
        this.discardCount = discardCount;
    }

    public byte[] getData() {
        return data;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getDiscardCount() {
        return discardCount;
    }
}
