/*
 * Holds a state object fixed at construction and three callbacks, one each for received, ignored
 * and failed outcomes; each setter replaces the callback set before it.
 */
package app;

/**
 * The callbacks a transport delivers received packets, acknowledgements and failures to.
 */
public class MessageReceiver {
    /**
     * Final, so a receiver keeps the same state for its whole life.
     */
    private final Object state;
    /**
     * Each callback stays null until its setter is called.
     */
    private Callback receivedCallback;
    private Callback ignoredCallback;
    private Callback failedCallback;

    public MessageReceiver(Object state) {
        this.state = state;
    }

    public void setReceivedCallback(Callback value) {
        this.receivedCallback = value;
    }

    public void setIgnoredCallback(Callback value) {
        this.ignoredCallback = value;
    }

    public void setFailedCallback(Callback value) {
        this.failedCallback = value;
    }
}
