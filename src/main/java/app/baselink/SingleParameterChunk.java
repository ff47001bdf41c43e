package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

class SingleParameterChunk extends ErrorCause {
    private Parameter parameter;
    
    public Parameter parameter() {
        return this.parameter;
    }
    
    @Override
    public byte[] toBytes() {
        return SingleParameterChunk.encode(this);
    }
    
    public static byte[] encode(SingleParameterChunk chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(chunk.type));
        byte[] paramBytes = chunk.parameter().toBytes();
        buf.append(
            ByteCodec.encodeU16(4+ArrayUtil.length(paramBytes))
        );
        buf.append(paramBytes);
        
        return buf.toByteArray();
    }
    
    public static SingleParameterChunk decode(byte[] buffer) {
        try {
            return new SingleParameterChunk(Parameter.parse(buffer, 4));
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public SingleParameterChunk(Parameter param) {
        this.type = 5;
        this.setParameter(param);
    }
    
    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
