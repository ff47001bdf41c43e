package app.baselink;

/**
 * A STUN request; by default a Binding request with a new random transaction ID.
 */
class RequestMessage extends StunMessage {
    public RequestMessage() {
        this(Binding, app.TransactionIds.create());
    }

    RequestMessage(int method, byte[] transactionId) {
        super(method, MessageClass.Request, transactionId);
    }
}
