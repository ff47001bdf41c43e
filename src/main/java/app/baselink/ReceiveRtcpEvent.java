/*
 * DocumentBase that holds received RTCP packets, the media description of their stream and an int
 * index; each setter stores the value as given, and index starts at 0.
 */
package app.baselink;

public class ReceiveRtcpEvent extends DocumentBase {
    private RtcpPacket[] packets;
    private MediaDescription stream;
    private int index;

    public RtcpPacket[] getPackets() {
        return packets;
    }

    public void setPackets(RtcpPacket[] value) {
        packets = value;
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
