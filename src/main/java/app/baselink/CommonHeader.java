/*
 * Serializes and parses the 12-byte SCTP common header: two 16-bit ports, a 32-bit verification
 * tag, then a four-byte checksum slot.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

// SCTP common header (RFC 4960 3.1); the checksum is written by Packet.
class CommonHeader {
    private int sourcePort;
    private int destinationPort;
    private long verificationTag;

    public CommonHeader(int sourcePort, int destinationPort, long verificationTag) {
        this.sourcePort = sourcePort;
        this.destinationPort = destinationPort;
        this.verificationTag = verificationTag;
    }

    public long getVerificationTag() {
        return verificationTag;
    }

    public byte[] toBytes() {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(sourcePort));
        buf.append(ByteCodec.encodeU16(destinationPort));
        buf.append(ByteCodec.encodeU32(verificationTag));
        // Four zero bytes reserve the checksum slot, so the layout and total length are already
        // final before the checksum is written.
        buf.append(new byte[4]);
        return buf.toByteArray();
    }

    public static CommonHeader decode(byte[] buffer) {
        // Reads fixed offsets 0, 2 and 4 and ignores the checksum bytes, so the buffer needs at
        // least eight bytes.
        return new CommonHeader(ByteCodec.readU16(buffer, 0), ByteCodec.readU16(buffer, 2), ByteCodec.readU32(buffer, 4));
    }
}
