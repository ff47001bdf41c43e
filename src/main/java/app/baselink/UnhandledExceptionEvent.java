package app.baselink;

/** Carries an exception to an unhandled-exception listener, which marks it handled to stop it being logged. */
public class UnhandledExceptionEvent {

    private Exception exception;
    private boolean handled;

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
