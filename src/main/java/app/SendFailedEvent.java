/*
 * Immutable event for a failed send, holding the caller's state object and the exception the send
 * threw, as UdpSocket.beginSend builds it.
 */
package app;

public class SendFailedEvent {
    private final Object state;
    private final Exception exception;

    public SendFailedEvent(Object state, Exception exception) {
        this.state = state;
        this.exception = exception;
    }

    public Object getState() {
        return state;
    }

    public Exception getException() {
        return exception;
    }
}
