package app.baselink;

// The outcome of an SCTP message that failed; carries the request's dynamic values.
class SctpSendFailedArgs extends BrokerArgs {
    private Exception exception;

    public SctpSendFailedArgs(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
