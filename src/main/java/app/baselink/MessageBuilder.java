package app.baselink;

/**
 * A TURN Send indication with a new random transaction ID: the relay sends DATA to
 * XOR-PEER-ADDRESS.
 */
class MessageBuilder extends StunMessage {
    public MessageBuilder() {
        super(Send, MessageClass.Indication, app.TransactionIds.create());
    }

    public void setAddressAttribute(AddressAttribute value) {
        addAttribute(value);
    }

    public void setDataAttribute(MessageData value) {
        addAttribute(value);
    }
}
