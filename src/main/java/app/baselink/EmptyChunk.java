package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

class EmptyChunk extends QueuedChunk {
    
    public static byte[] encode(EmptyChunk chunk) {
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
        return EmptyChunk.encode(this);
    }
    
    public static EmptyChunk decode(byte[] buffer) {
        return new EmptyChunk();
    }
    
    public EmptyChunk() {
        super.setUrgent(false);
        this.type = ChunkType.empty();
    }
}
