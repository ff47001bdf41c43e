/*
 * Builds and parses a shutdown chunk that carries one 32-bit value, and it is always created
 * non-urgent. encode writes the type, a zero flags byte, a 16-bit length of 8 and then the value,
 * so decode reads that value back from byte 4.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

class ShutdownChunk extends QueuedChunk {
    
    @Override
    public byte[] toBytes() {
        return ShutdownChunk.encode(this);
    }
    
    public static byte[] encode(ShutdownChunk chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append((byte)chunk.type());
        
        // Set flags.
        buf.append((byte)0);
        
        // Chunk length.
        buf.append(ByteCodec.encodeU16(8));
        
        // Timestamp value.
        buf.append(ByteCodec.encodeU32(chunk.value()));
        
        return buf.toByteArray();
    }
    
    private long value;
    
    public long value() {
        return this.value;
    }
    
    public static ShutdownChunk decode(byte[] buffer) {
        try {
            // Any exception while reading ends in the catch, so decode returns null instead of
            // throwing.
            return new ShutdownChunk(ByteCodec.readU32(buffer, 4));
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public ShutdownChunk(long value) {
        this.type = ChunkType.shutdown();
        this.setValue(value);
        super.setUrgent(false);
    }
    
    public void setValue(long value) {
        this.value = value;
    }
}
