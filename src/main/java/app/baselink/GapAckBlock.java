/*
 * Holds one SACK gap block's start and end offsets and converts it to and from four bytes: two
 * 16-bit fields, start first.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

// Gap Ack Block of a SACK: start and end offsets from the cumulative TSN.
class GapAckBlock {
    private int start;
    private int end;

    public GapAckBlock(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    /**
     * The only mutator, so start stays fixed after construction while end can be moved.
     */
    public void setEnd(int value) {
        this.end = value;
    }

    public byte[] toBytes() {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(start));
        buf.append(ByteCodec.encodeU16(end));
        return buf.toByteArray();
    }

    /**
     * The caller must leave four readable bytes at offset.
     */
    public static GapAckBlock decodeAt(byte[] buffer, int offset) {
        return new GapAckBlock(ByteCodec.readU16(buffer, offset), ByteCodec.readU16(buffer, offset + 2));
    }
}
