/*
 * Wraps a list of parameters in a type-8 parameter. Encoding writes the type, a 16-bit total
 * length and each parameter's own bytes. Decoding parses parameters one after another until the
 * declared length is reached.
 */
package app.baselink;

import java.util.ArrayList;
import java.util.List;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;
import app.Log;

class UnknownParameterList extends Parameter {
    private Parameter[] parameters;
    
    @Override
    public byte[] toBytes() {
        return UnknownParameterList.encode(this);
    }
    
    public static byte[] encode(UnknownParameterList listParam) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(8));
        
        for(Parameter param: listParam.parameters()) {
            buf.append(param.toBytes());
        }
        
        // The +2 counts the length field itself, so parameters start at offset 4, where decode
        // begins.
        buf.putAt(2, ByteCodec.encodeU16(2+buf.length()));
        return buf.toByteArray();
    }
    
    public Parameter[] parameters() {
        return this.parameters;
    }
    
    public static UnknownParameterList decode(byte[] buffer) {
        int currentPosition = 4;
        boolean loop = true;
        int length = 0;
        
        List<Parameter> params = new ArrayList<Parameter>();
        
        try {
            length = ByteCodec.readU16(buffer, 2);
        }
        
        catch(Exception exc) {
            return null;
        }
        
        // A length of 4 or less leaves no room for even one parameter after the header.
        if(length <= 4) {
            Log.warn(
                "Unrecognized Parameter Chunk must "
                    + "contain at least one parameter"
            );
            
            return null;
        }
        
        while(loop) {
            // One parameter that cannot be parsed discards the whole list rather than being
            // skipped.
            Parameter param = Parameter.parse(buffer, currentPosition);
            if(param == null) {
                return null;
            }
            
            params.add(param);
            
            // The loop steps by the re-encoded size of the parsed parameter, not by a length read
            // from the buffer. With a declared length of 12 and one 8-byte parameter at 4, 4 + 8 =
            // 12 is not below 12, so the loop stops.
            int paramLength = ArrayUtil.length(param.toBytes());
            if(currentPosition+paramLength < length) {
                currentPosition += paramLength;
            }
            
            else {
                loop = false;
            }
        }
        
        return new UnknownParameterList(params.toArray(new Parameter[0]));
    }
    
    public UnknownParameterList(Parameter[] parameters) {
        this.type = 8;
        this.setParameters(parameters);
    }
    
    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }
}
