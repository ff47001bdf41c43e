package app.baselink;

/**
 * DATA: the payload of a TURN Send or Data indication.
 */
class MessageData extends StunAttribute {
    public MessageData(byte[] data) {
        super(Data, data);
    }

    public byte[] getData() {
        return getValue();
    }
}
