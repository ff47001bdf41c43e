/*
 * DocumentBase that holds received SCTP data with an int packet type, the stream's media
 * description and an int index; each setter stores the value as given, and both ints start at 0.
 */
package app.baselink;

public class ReceiveSctpEvent extends DocumentBase {
    private SctpPacketData message;
    private int packetType;
    private MediaDescription stream;
    private int index;

    public SctpPacketData getMessage() {
        return message;
    }

    public void setMessage(SctpPacketData value) {
        message = value;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int value) {
        packetType = value;
    }

    public MediaDescription getStream() {
        return stream;
    }

    public void setStream(MediaDescription value) {
        stream = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }
}
