/*
 * Encodes and decodes the COOKIE ACK chunk, which has no value and is never urgent; decode ignores
 * its input and returns a fresh chunk.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

class CookieAckChunk extends QueuedChunk {
    
    public static byte[] encode(CookieAckChunk chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append((byte)chunk.type());
        
        // Set flags.
        buf.append((byte)0);
        
        // Set chunk length.
        buf.putAt(2, ByteCodec.encodeU16(4));
        
        return buf.toByteArray();
    }
    
    @Override
    public byte[] toBytes() {
        return CookieAckChunk.encode(this);
    }
    
    public static CookieAckChunk decode(byte[] buffer) {
        return new CookieAckChunk();
    }
    
    public CookieAckChunk() {
        super.setUrgent(false);
        this.type = ChunkType.cookieAck();
    }
}
