/*
 * The base of SCTP chunks: each subclass encodes itself through toBytes, and decodeAt picks a
 * subclass decoder from the chunk's first byte.
 */
package app.baselink;

import app.ByteCodec;

abstract class Chunk {
    /**
     * Both type() and getType() return this one field.
     */
    int type;

    public int type() {
        return this.type;
    }

    public int getType() {
        return this.type;
    }

    public abstract byte[] toBytes();

    // Decodes the chunk that starts at offset; null for a type this code does not know.
    public static Chunk decodeAt(byte[] buffer, int offset) {
        // The 16-bit value at offset + 2 is the chunk length field of the SCTP header, so the
        // slice taken from offset begins with the type byte.
        byte[] body = ByteCodec.subArray(buffer, offset, ByteCodec.readU16(buffer, offset + 2));
        // Masking with 0xFF reads the signed byte as 0..255, so a PAD chunk compares as 132 rather
        // than -124.
        int type = body[0] & 0xFF;
        if (type == ChunkType.data()) return DataChunk.decode(body);
        if (type == ChunkType.init()) return SctpInitChunk.decode(body);
        if (type == ChunkType.initAck()) return SctpInitAckChunk.decode(body);
        if (type == ChunkType.sack()) return SackChunk.decode(body);
        if (type == ChunkType.cookieEcho()) return CookieChunk.decode(body);
        if (type == ChunkType.cookieAck()) return CookieAckChunk.decode(body);
        if (type == ChunkType.shutdown()) return ShutdownChunk.decode(body);
        if (type == ChunkType.shutdownComplete()) return ShutdownCompleteChunk.decode(body);
        if (type == ChunkType.padding()) return PaddingChunk.decode(body);
        return null;
    }
}
