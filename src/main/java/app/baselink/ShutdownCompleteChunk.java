/*
 * Builds and parses a shutdown-complete chunk whose only content is a flag in byte 1, written as 1
 * for true and 0 for false, with a declared length of 4.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

class ShutdownCompleteChunk extends QueuedChunk {
    @Override
    public byte[] toBytes() {
        return ShutdownCompleteChunk.encode(this);
    }
    
    public static byte[] encode(ShutdownCompleteChunk chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append((byte)chunk.type());
        buf.append(chunk.flag() ? (byte)1 : (byte)0);
        buf.putAt(2, ByteCodec.encodeU16(4));
        
        return buf.toByteArray();
    }
    
    private boolean flag;
    
    public boolean flag() {
        return this.flag;
    }
    
    public static ShutdownCompleteChunk decode(byte[] buffer) {
        try {
            // Only a byte equal to exactly 1 reads as true, and any other value reads as false. A
            // buffer shorter than two bytes throws an index exception, so decode returns null.
            return new ShutdownCompleteChunk(buffer[1] == 1 ? true : false);
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public ShutdownCompleteChunk(boolean flag) {
        super.setUrgent(false);
        this.type = ChunkType.shutdownComplete();
        this.setFlag(flag);
    }
    
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
