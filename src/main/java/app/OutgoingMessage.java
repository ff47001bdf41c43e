/*
 * The payload, destination and state are fixed at construction. The failure and completion
 * callbacks start out null and can be set or replaced later.
 */
package app;

/**
 * Data to send to host:port, with the state given back to its callbacks.
 */
public class OutgoingMessage {
    /**
     * The array is kept and returned as given, not copied, so later changes by the caller show
     * through getData.
     */
    private final byte[] data;
    private final String host;
    private final int port;
    /**
     * Returned unchanged by getState for use by the callbacks.
     */
    private final Object state;
    private Callback failureCallback;
    private Callback completedCallback;

    public OutgoingMessage(byte[] data, String host, int port, Object state) {
        this.data = data;
        this.host = host;
        this.port = port;
        this.state = state;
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

    public Object getState() {
        return state;
    }

    public Callback getFailureCallback() {
        return failureCallback;
    }

    public void setFailureCallback(Callback value) {
        this.failureCallback = value;
    }

    public Callback getCompletedCallback() {
        return completedCallback;
    }

    public void setCompletedCallback(Callback value) {
        this.completedCallback = value;
    }
}
