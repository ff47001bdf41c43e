package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

class ChunkParameterWrapper extends Parameter {
    
    public static byte[] encode(ChunkParameterWrapper param) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(7));
        
        byte[] body = param.header() != null 
            ? param.header().toBytes() : param.body();
            
        buf.append(ByteCodec.encodeU16(4+ArrayUtil.length(body)));
        buf.append(body);
        ChecksumUtil.appendChecksum(buf);
        
        return buf.toByteArray();
    }
    
    @Override
    public byte[] toBytes() {
        return ChunkParameterWrapper.encode(this);
    }
    
    private StateCookie header;
    
    public StateCookie header() {
        return this.header;
    }
    
    private byte[] body;
    
    public byte[] body() {
        return this.body;
    }
    
    public static ChunkParameterWrapper decode(byte[] buffer) {
        try {
            int bodyLen = ByteCodec.readU16(buffer, 2);
            byte[] body = new byte[bodyLen-4];
            
            for(int i = 0;i < bodyLen-4;i++) {
                body[i] = buffer[i+4];
            }
            
            return new ChunkParameterWrapper(body);
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public static ChunkParameterWrapper decodeAt(byte[] buffer, int offset) {
        try {
            byte[] body = new byte[ArrayUtil.length(buffer)-offset];
            for(int i = 0;i < ArrayUtil.length(body);i++) {
                body[i] = buffer[offset+i];
            }
            
            return ChunkParameterWrapper.decode(body);
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public ChunkParameterWrapper(StateCookie header) {
        this.type = 7;
        this.setHeader(header);
    }
    
    public ChunkParameterWrapper(byte[] body) {
        this.type = 7;
        this.setBody(body);
    }
    
    public void setHeader(StateCookie header) {
        this.header = header;
    }
    
    public void setBody(byte[] body) {
        this.body = body;
    }
}
