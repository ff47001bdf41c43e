/*
 * Immutable holder of the exception that made an extend attempt fail.
 */
package app.baselink;

class ExtendFailureEvent {
    private Exception exception;

    ExtendFailureEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
