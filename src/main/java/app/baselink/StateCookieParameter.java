/*
 * Builds and parses parameter type 7, which carries a state cookie either as a StateCookie object
 * or as raw bytes. encode prefers the object's serialized bytes over the raw body, writes a length
 * of 4 plus the body, and appends a checksum. decode fills only the raw body, so a parsed
 * parameter has no StateCookie object until setCookie is called.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

class StateCookieParameter extends Parameter {
    
    public static byte[] encode(StateCookieParameter param) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(7));
        
        byte[] body = param.cookie() != null 
            ? param.cookie().toBytes() : param.body();
            
        // The length counts the 4-byte header and the body but not the checksum appended after
        // them, so a 10-byte body gives 14.
        buf.append(ByteCodec.encodeU16(4+ArrayUtil.length(body)));
        buf.append(body);
        ChecksumUtil.appendChecksum(buf);
        
        return buf.toByteArray();
    }
    
    @Override
    public byte[] toBytes() {
        return StateCookieParameter.encode(this);
    }
    
    private StateCookie cookie;
    
    public StateCookie cookie() {
        return this.cookie;
    }
    
    private byte[] body;
    
    public byte[] body() {
        return this.body;
    }
    
    public static StateCookieParameter decode(byte[] buffer) {
        try {
            int bodyLen = ByteCodec.readU16(buffer, 2);
            // A declared length below 4 gives a negative array size, and a length running past the
            // buffer makes the copy throw. Both cases return null.
            byte[] body = new byte[bodyLen-4];
            
            for(int i = 0;i < bodyLen-4;i++) {
                body[i] = buffer[i+4];
            }
            
            return new StateCookieParameter(body);
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public static StateCookieParameter decodeAt(byte[] buffer, int offset) {
        try {
            // Copies from offset to the end of the buffer so that decode finds the parameter
            // header at index 0. An offset past the end gives a negative size and null.
            byte[] body = new byte[ArrayUtil.length(buffer)-offset];
            for(int i = 0;i < ArrayUtil.length(body);i++) {
                body[i] = buffer[offset+i];
            }
            
            return StateCookieParameter.decode(body);
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public StateCookieParameter(StateCookie cookie) {
        this.type = 7;
        this.setCookie(cookie);
    }
    
    public StateCookieParameter(byte[] body) {
        this.type = 7;
        this.setBody(body);
    }
    
    public void setCookie(StateCookie cookie) {
        this.cookie = cookie;
    }
    
    public void setBody(byte[] body) {
        this.body = body;
    }
}
