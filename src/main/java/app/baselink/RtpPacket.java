/*
 * Splits a packet into copied header and payload arrays. The getters read header fields in place
 * and setPayloadType writes there, so toBytes reflects the change when it joins the two arrays
 * again.
 */
package app.baselink;

/**
 * An RTP packet (RFC 3550): the header as received, CSRCs and extension included, and the payload with any padding.
 */
public class RtpPacket {
    private byte[] header;
    private byte[] payload;

    private RtpPacket(byte[] header, byte[] payload) {
        this.header = header;
        this.payload = payload;
    }

    /**
     * Returns null when the data is not a version 2 RTP packet.
     */
    public static RtpPacket parse(byte[] data) {
        if (data == null || data.length < 12 || (data[0] & 0xC0) != 0x80) {
            return null;
        }
        // The low four bits count CSRCs: a first byte of 0x82 means two, giving 20 bytes before
        // any extension.
        int headerLength = 12 + 4 * (data[0] & 0x0F);
        if ((data[0] & 0x10) != 0) {
            // The 4-byte extension header must be present before its length word is read.
            if (data.length < headerLength + 4) {
                return null;
            }
            // The extension length counts 32-bit words after its own 4-byte header, so a value of
            // 1 adds 8 bytes.
            headerLength += 4 + 4 * app.ByteCodec.readU16(data, headerLength + 2);
        }
        // Rejects CSRCs or an extension that run past the data; an empty payload is allowed.
        if (data.length < headerLength) {
            return null;
        }
        byte[] header = new byte[headerLength];
        byte[] payload = new byte[data.length - headerLength];
        System.arraycopy(data, 0, header, 0, headerLength);
        System.arraycopy(data, headerLength, payload, 0, payload.length);
        return new RtpPacket(header, payload);
    }

    public byte[] toBytes() {
        byte[] result = new byte[header.length + payload.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(payload, 0, result, header.length, payload.length);
        return result;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] value) {
        payload = value;
    }

    public int getSequenceNumber() {
        return app.ByteCodec.readU16(header, 2);
    }

    public int getPayloadType() {
        return header[1] & 0x7F;
    }

    /**
     * Keeps the marker bit.
     */
    public void setPayloadType(int value) {
        header[1] = (byte) ((header[1] & 0x80) | (value & 0x7F));
    }

    public long getSsrc() {
        return app.ByteCodec.readU32(header, 8);
    }
}
