/*
 * Serializes an ERROR chunk: a 4-byte header of type, zero flags and a 16-bit length, followed by
 * each cause's bytes in order.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

// ERROR chunk (RFC 4960 3.3.10): its causes, each padded to 4 bytes.
class ErrorChunk extends QueuedChunk {
    private ErrorCause[] causes;

    public ErrorChunk(ErrorCause[] causes) {
        this.type = ChunkType.error();
        this.causes = causes;
    }

    @Override
    public byte[] toBytes() {
        ByteBuilder body = new ByteBuilder();
        for (ErrorCause cause : causes) {
            body.append(cause.toBytes());
            ChecksumUtil.apply(body);
        }
        ByteBuilder buf = new ByteBuilder();
        buf.append((byte) type());
        buf.append((byte) 0);
        // The length counts the header plus the bodies; for example, one 8-byte cause gives 12.
        buf.append(ByteCodec.encodeU16(4 + body.length()));
        buf.append(body.toByteArray());
        return buf.toByteArray();
    }
}
