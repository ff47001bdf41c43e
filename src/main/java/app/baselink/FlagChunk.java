package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

class FlagChunk extends QueuedChunk {
    @Override
    public byte[] toBytes() {
        return FlagChunk.encode(this);
    }
    
    public static byte[] encode(FlagChunk chunk) {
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
    
    public static FlagChunk decode(byte[] buffer) {
        try {
            return new FlagChunk(buffer[1] == 1 ? true : false);
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public FlagChunk(boolean flag) {
        super.setUrgent(false);
        this.type = ChunkType.flag();
        this.setFlag(flag);
    }
    
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
