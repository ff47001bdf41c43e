/*
 * Base for the typed parameters, each of which sets type in its constructor and supplies its own
 * toBytes. parse turns raw bytes at an offset into the matching subclass, chosen by the leading
 * 16-bit type code.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteCodec;

abstract class Parameter {
    
    public abstract byte[] toBytes();
    int type;
    
    public int type() {
        return this.type;
    }
    
    public static Parameter parse(byte[] buffer, int offset) {
        byte[] body;
        int type;
        
        try {
            // This copies everything from offset to the end, so each decoder sees its parameter at
            // index 0 followed by any later bytes. An offset past the end, or a type read that
            // fails, lands in the catch and gives null.
            body = new byte[ArrayUtil.length(buffer)-offset];
            for(int i = 0;i < ArrayUtil.length(body);i++) {
                body[i] = buffer[offset+i];
            }
            
            type = ByteCodec.readU16(body, 0);
        }
        
        catch(Exception exc) { return null; }
        
        // Reserved and unlisted codes both give null, which UnknownParameterList treats as a parse
        // failure.
        if(type == SctpParameterType.RESERVED) {
            return null;
        }
        
        // IPv4 Address
        if(type == SctpParameterType.IPV4_ADDRESS) {
            return SctpIpv4Parameter.decode(body);
        }
        
        // IPv6 Address list
        else if(type == SctpParameterType.IPV6_ADDRESSES) {
            return SctpIpv6Addresses.decode(body);
        }
        
        // Unrecognized Parameter List
        else if(type == SctpParameterType.UNKNOWN_LIST) {
            return UnknownParameterList.decode(body);
        }
        
        // State Cookie
        else if(type == SctpParameterType.STATE_COOKIE) {
            return StateCookieParameter.decode(body);
        }
        
        // Cookie
        else if(type == SctpParameterType.COOKIE) {
            return SctpCookieParameter.decode(body);
        }
        
        // Timeout
        else if(type == SctpParameterType.TIMEOUT) {
            return IntArrayParameter.decode(body);
        }
        
        // Padding
        else if(type == SctpParameterType.PADDING) {
            return SctpPaddingParameter.decode(body);
        }
        
        // Return null to represent no supported parameter.
        return null;
    }
    
    protected Parameter() { }
}
