package app;

/**
 * Binds a callback to its state; invoke() and run() both call callback.invoke(state).
 */
public class Completion {
    private final Callback callback;
    private final Object state;

    public Completion(Callback callback, Object state) {
        this.callback = callback;
        this.state = state;
    }

    public void invoke() { callback.invoke(state); }

    public void run() { invoke(); }
}
