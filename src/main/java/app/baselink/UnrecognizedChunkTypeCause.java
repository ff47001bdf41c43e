/*
 * An error cause of type 6 that wraps a whole chunk. encode writes the type, then a 16-bit length
 * of four plus the chunk's bytes, then those bytes. decode reads the chunk starting at offset 4. A
 * 20-byte chunk gives length 24.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;
import app.Log;

class UnrecognizedChunkTypeCause extends ErrorCause {
    private Chunk chunk;
    
    @Override
    public byte[] toBytes() {
        return UnrecognizedChunkTypeCause.encode(this);
    }
    
    public static byte[] encode(UnrecognizedChunkTypeCause chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(chunk.type));
        
        try {
            byte[] chunkBytes = chunk.chunk().toBytes();
            buf.append(ByteCodec.encodeU16(4+ArrayUtil.length(chunkBytes)));
            buf.append(chunkBytes);
        }
        
        catch(Exception exc) {
            Log.warn("SCTP: could not process bytes of an unknown chunk");
        }
        
        return buf.toByteArray();
    }
    
    public Chunk chunk() {
        return this.chunk;
    }
    
    public static UnrecognizedChunkTypeCause decode(byte[] buffer) {
        try {
            // Any exception while reading the chunk makes decode return null.
            return new UnrecognizedChunkTypeCause(Chunk.decodeAt(buffer, 4));
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public UnrecognizedChunkTypeCause(Chunk chunk) {
        this.type = 6;
        this.setChunk(chunk);
    }
    
    public void setChunk(Chunk chunk) {
        this.chunk = chunk;
    }
}
