package app.baselink;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * One RTCP packet of a compound packet (RFC 3550 6.1), kept as its bytes.
 */
public class RtcpPacket {
    private byte[] bytes;

    private RtcpPacket(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Splits a compound packet by the length fields. Returns null when a packet is not version 2
     * or runs past the end.
     */
    public static RtcpPacket[] parseAll(byte[] data) {
        if (data == null || data.length < 4) {
            return null;
        }
        ArrayList<RtcpPacket> packets = new ArrayList<RtcpPacket>();
        int offset = 0;
        while (offset < data.length) {
            if (data.length - offset < 4 || (data[offset] & 0xC0) != 0x80) {
                return null;
            }
            int length = 4 * (app.ByteCodec.readU16(data, offset + 2) + 1);
            if (offset + length > data.length) {
                return null;
            }
            byte[] packet = new byte[length];
            System.arraycopy(data, offset, packet, 0, length);
            packets.add(new RtcpPacket(packet));
            offset += length;
        }
        return packets.toArray(new RtcpPacket[0]);
    }

    public static byte[] serializeAll(RtcpPacket[] packets) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (RtcpPacket packet : packets) {
            stream.write(packet.bytes, 0, packet.bytes.length);
        }
        return stream.toByteArray();
    }
}
