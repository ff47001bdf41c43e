/*
 * An error cause of type 8 that lists parameters. encode writes the type, the parameters' bytes in
 * order, and a 16-bit length at offset 2. decode walks the parameters back out of a buffer and
 * returns null on any exception.
 */
package app.baselink;

import java.util.ArrayList;
import java.util.List;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

class UnrecognizedParametersCause extends ErrorCause {
    private Parameter[] parameters;
    
    @Override
    public byte[] toBytes() {
        return UnrecognizedParametersCause.encode(this);
    }
    
    public static byte[] encode(UnrecognizedParametersCause chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(chunk.type));
        for(int i = 0;i < ArrayUtil.length(chunk.parameters());i++) {
            buf.append(chunk.parameters()[i].toBytes());
        }
        // The length is the bytes so far plus the two of the length field itself. For two 8-byte
        // parameters that is 2+16+2 = 20.
        buf.putAt(2, ByteCodec.encodeU16(buf.length()+2));
        
        return buf.toByteArray();
    }
    
    public Parameter[] parameters() {
        return this.parameters;
    }
    
    public static UnrecognizedParametersCause decode(byte[] buffer) {
        try {
            int chunkLen = ByteCodec.readU16(buffer, 2);
            int offset = 4;
            List<Parameter> params = new ArrayList<Parameter>();
            // Parsing starts after the 4-byte header and stops once offset reaches the declared
            // length. Each step advances by the size the parsed parameter encodes back to.
            while(offset < chunkLen) {
                Parameter param = Parameter.parse(buffer, offset);
                offset += ArrayUtil.length(param.toBytes());
                params.add(param);
            }
            
            return new UnrecognizedParametersCause(params.toArray(new Parameter[0]));
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public UnrecognizedParametersCause(Parameter[] params) {
        this.type = 8;
        this.setParameters(params);
    }
    
    public void setParameters(Parameter[] params) {
        this.parameters = params;
    }
}
