/*
 * Holds one SCTP DATA chunk: toBytes writes the 16-byte header followed by the payload, and decode
 * reads the same layout back, returning null on any exception. Beyond the wire fields, it carries
 * sender-side bookkeeping that other code sets and reads: acked, delivered, sentTime and the
 * originating SctpMessageArgs. None of that bookkeeping is encoded or decoded.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

// DATA chunk (RFC 4960 3.3.1) with the sender's and receiver's bookkeeping.
class DataChunk extends Chunk {
    private boolean unordered;
    private boolean first;
    private boolean last;
    private long tsn;
    private int channel;
    private long sequence;
    private long protocolId;
    private byte[] payload;
    private boolean acked;
    private boolean delivered;
    /**
     * Stays -1 until setSentTime is called.
     */
    private long sentTime = -1;
    private SctpMessageArgs request;

    public DataChunk(boolean unordered, boolean first, boolean last, long tsn, int channel, long sequence, long protocolId, byte[] payload) {
        this.type = ChunkType.data();
        this.unordered = unordered;
        this.first = first;
        this.last = last;
        this.tsn = tsn;
        this.channel = channel;
        this.sequence = sequence;
        this.protocolId = protocolId;
        this.payload = payload;
    }

    @Override
    public byte[] toBytes() {
        ByteBuilder buf = new ByteBuilder();
        buf.append((byte) type());
        // Flag bits are U=4, B=2 and E=1, so an unordered message that fits in one chunk gives
        // 4|2|1 = 7.
        buf.append((byte) ((unordered ? 4 : 0) | (first ? 2 : 0) | (last ? 1 : 0)));
        // The length covers the 16-byte header plus the payload, so a 100-byte payload gives 116.
        buf.append(ByteCodec.encodeU16(16 + ArrayUtil.length(payload)));
        buf.append(ByteCodec.encodeU32(tsn));
        buf.append(ByteCodec.encodeU16(channel));
        // The sequence is a long narrowed to int for the 16-bit stream sequence field.
        buf.append(ByteCodec.encodeU16((int) sequence));
        buf.append(ByteCodec.encodeU32(protocolId));
        buf.append(payload);
        ChecksumUtil.apply(buf);
        return buf.toByteArray();
    }

    public static DataChunk decode(byte[] buffer) {
        try {
            // The byte is sign-extended, but masks 4, 2 and 1 read only the low bits, so the sign
            // does not affect the flags.
            int flags = buffer[1];
            int length = ByteCodec.readU16(buffer, 2);
            // Offsets mirror toBytes: TSN at 4, channel at 8, sequence at 10, protocol id at 12,
            // and the payload from 16 for the declared length minus 16 bytes.
            return new DataChunk((flags & 4) != 0, (flags & 2) != 0, (flags & 1) != 0, ByteCodec.readU32(buffer, 4),
                    ByteCodec.readU16(buffer, 8), ByteCodec.readU16(buffer, 10), ByteCodec.readU32(buffer, 12),
                    ByteCodec.subArray(buffer, 16, length - 16));
        } catch (Exception exc) {
            return null;
        }
    }

    public boolean isUnordered() {
        return unordered;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public long getTsn() {
        return tsn;
    }

    public int getChannel() {
        return channel;
    }

    public long getSequence() {
        return sequence;
    }

    public long getProtocolId() {
        return protocolId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean value) {
        this.acked = value;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean value) {
        this.delivered = value;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long value) {
        this.sentTime = value;
    }

    public SctpMessageArgs getRequest() {
        return request;
    }

    public void setRequest(SctpMessageArgs value) {
        this.request = value;
    }
}
