/*
 * Converts an error cause of type 11, which is a list of parameters, to and from bytes laid out as
 * type, then length, then each parameter in array order.
 */
package app.baselink;

import java.util.ArrayList;
import java.util.List;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

class RestartWithNewAddressesCause extends ErrorCause {
    private Parameter[] parameters;
    
    public Parameter[] parameters() {
        return this.parameters;
    }
    
    @Override
    public byte[] toBytes() {
        return RestartWithNewAddressesCause.encode(this);
    }
    
    public static byte[] encode(RestartWithNewAddressesCause chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(chunk.type));
        for(int i = 0;i < ArrayUtil.length(chunk.parameters());i++) {
            buf.append(chunk.parameters()[i].toBytes());
        }
        // The length is computed after the parameters are appended, so it covers them: the type
        // plus one 8-byte parameter gives a buffer length of 10, written as 12.
        buf.putAt(2, ByteCodec.encodeU16(buf.length()+2));
        
        return buf.toByteArray();
    }
    
    public static RestartWithNewAddressesCause decode(byte[] buffer) {
        try {
            int chunkLen = ByteCodec.readU16(buffer, 2);
            int offset = 4;
            List<Parameter> params = new ArrayList<Parameter>();
            // The offset advances by each parameter's re-encoded size, so this relies on a
            // parameter encoding back to exactly the bytes it was parsed from. A stated length of
            // 12 with one 8-byte parameter ends after one pass.
            while(offset < chunkLen) {
                Parameter param = Parameter.parse(buffer, offset);
                offset += ArrayUtil.length(param.toBytes());
                params.add(param);
            }
            
            return new RestartWithNewAddressesCause(params.toArray(new Parameter[0]));
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public RestartWithNewAddressesCause(Parameter[] params) {
        this.type = 11;
        this.setParameters(params);
    }
    
    public void setParameters(Parameter[] params) {
        this.parameters = params;
    }
}
