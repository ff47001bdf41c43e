package app.baselink;

/**
 * A success or error response.
 */
class ResponseMessage extends StunMessage {
    /**
     * A Binding success response to the request with this transaction ID.
     */
    public ResponseMessage(byte[] transactionId) {
        this(Binding, MessageClass.SuccessResponse, transactionId);
    }

    ResponseMessage(int method, MessageClass messageClass, byte[] transactionId) {
        super(method, messageClass, transactionId);
    }
}
