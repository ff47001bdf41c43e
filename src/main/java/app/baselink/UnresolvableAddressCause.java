/*
 * An error cause of type 5 that holds one parameter. encode writes the type, then a 16-bit length
 * of four plus the parameter's bytes, then those bytes. decode parses the parameter at offset 4.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

class UnresolvableAddressCause extends ErrorCause {
    private Parameter parameter;
    
    public Parameter parameter() {
        return this.parameter;
    }
    
    @Override
    public byte[] toBytes() {
        return UnresolvableAddressCause.encode(this);
    }
    
    /**
     * Unlike decode, encode catches nothing, so an exception from the parameter's toBytes reaches
     * the caller.
     */
    public static byte[] encode(UnresolvableAddressCause chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(chunk.type));
        byte[] paramBytes = chunk.parameter().toBytes();
        buf.append(
            ByteCodec.encodeU16(4+ArrayUtil.length(paramBytes))
        );
        buf.append(paramBytes);
        
        return buf.toByteArray();
    }
    
    public static UnresolvableAddressCause decode(byte[] buffer) {
        try {
            // Any parse exception makes decode return null rather than a cause.
            return new UnresolvableAddressCause(Parameter.parse(buffer, 4));
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public UnresolvableAddressCause(Parameter param) {
        this.type = 5;
        this.setParameter(param);
    }
    
    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
