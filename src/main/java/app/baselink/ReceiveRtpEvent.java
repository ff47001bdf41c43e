/*
 * DocumentBase that holds one received RTP packet with its stream's media description, an int
 * index and the codec format; each setter stores the value as given, and index starts at 0.
 */
package app.baselink;

public class ReceiveRtpEvent extends DocumentBase {
    private RtpPacket packet;
    private MediaDescription stream;
    private int index;
    private CodecFormat format;

    public RtpPacket getPacket() {
        return packet;
    }

    public void setPacket(RtpPacket value) {
        packet = value;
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

    public CodecFormat getFormat() {
        return format;
    }

    public void setFormat(CodecFormat value) {
        format = value;
    }
}
