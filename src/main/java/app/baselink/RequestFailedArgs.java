package app.baselink;

/**
 * Given to OnRequestFailed: the error, and whether a filter stopped the send.
 */
class RequestFailedArgs extends RequestArgs {
    private Exception exception;
    private boolean sendStopped;

    public Exception getException() {
        return exception;
    }

    public void setException(Exception value) {
        this.exception = value;
    }

    public void setSendStopped(boolean value) {
        this.sendStopped = value;
    }
}
