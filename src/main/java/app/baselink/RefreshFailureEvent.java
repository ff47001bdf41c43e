/*
 * Carries the exception behind a failed refresh; it is set once in the package-private
 * constructor.
 */
package app.baselink;

class RefreshFailureEvent {
    private Exception exception;

    RefreshFailureEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
