/*
 * An error cause of type 12 with an optional opaque payload. encode writes the payload after the
 * type, and decode copies it back out, returning null on any exception.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

class UserInitiatedAbortCause extends ErrorCause {
    private byte[] payload;
    
    @Override
    public byte[] toBytes() {
        return UserInitiatedAbortCause.encode(this);
    }
    
    public static byte[] encode(UserInitiatedAbortCause chunk) {
        ByteBuilder buf = new ByteBuilder();
        
        buf.append(ByteCodec.encodeU16(chunk.type));
        if(chunk.payload() != null) buf.append(chunk.payload());
        // The length is the bytes so far plus the two of the length field. A 6-byte payload gives
        // 2+6+2 = 10; no payload gives 4.
        buf.putAt(2, ByteCodec.encodeU16(buf.length()+2));
        
        return buf.toByteArray();
    }
    
    public byte[] payload() {
        return this.payload;
    }
    
    public static UserInitiatedAbortCause decode(byte[] buffer) {
        try {
            int chunkLen = ByteCodec.readU16(buffer, 2);
            byte[] payload = null;
            
            // A declared length of 4 or less leaves payload null. A buffer shorter than the
            // declared length throws while copying, so it decodes to null.
            if(chunkLen > 4) {
                payload = new byte[chunkLen-4];
                for(int i = 0;i < chunkLen-4;i++) {
                    payload[i] = buffer[i+4];
                }
            }
            
            return new UserInitiatedAbortCause(payload);
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public UserInitiatedAbortCause() {
        this.type = 12;
    }
    
    public UserInitiatedAbortCause(byte[] payload) {
        this.type = 12;
        this.setPayload(payload);
    }
    
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
