/*
 * Carries the exception that stopped a response send to that response's onFailure callback.
 */
package app.baselink;

/**
 * Given to a response's OnFailure.
 */
class ResponseSendFailedArgs extends MessageArgs {
    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setException(Exception value) {
        this.exception = value;
    }
}
