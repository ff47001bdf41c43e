/*
 * Immutable event carrying the caller's state object after a send succeeds.
 */
package app;

public class SendCompletedEvent {
    private final Object state;

    public SendCompletedEvent(Object state) {
        this.state = state;
    }

    public Object getState() {
        return state;
    }
}
