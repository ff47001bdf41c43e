/*
 * Error cause 13 whose body is an optional raw payload; decode copies the bytes after the 4-byte
 * header up to the declared length, and encode writes the type, the payload and a length.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

class ProtocolViolationCause extends ErrorCause {
    private byte[] payload;
    
    public byte[] payload() {
        return this.payload;
    }
    
    @Override
    public byte[] toBytes() {
        return ProtocolViolationCause.encode(this);
    }
    
    public static byte[] encode(ProtocolViolationCause chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(chunk.type));
        if(chunk.payload() != null) buf.append(chunk.payload());
        // With a 3-byte payload the builder holds 5 bytes here, so 7 is written at offset 2.
        buf.putAt(2, ByteCodec.encodeU16(buf.length()+2));
        
        return buf.toByteArray();
    }
    
    public static ProtocolViolationCause decode(byte[] buffer) {
        try {
            int chunkLen = ByteCodec.readU16(buffer, 2);
            byte[] payload = null;
            
            // A declared length of 4 or less leaves the payload null; a length of 9 copies 5 bytes
            // from offset 4.
            if(chunkLen > 4) {
                payload = new byte[chunkLen-4];
                for(int i = 0;i < chunkLen-4;i++) {
                    payload[i] = buffer[i+4];
                }
            }
            
            return new ProtocolViolationCause(payload);
        }
        
        catch(Exception exc) {
            // A declared length beyond the buffer makes the copy throw and yields null.
            return null;
        }
    }
    
    public ProtocolViolationCause() {
        this.type = 13;
    }
    
    public ProtocolViolationCause(byte[] payload) {
        this.type = 13;
        this.setPayload(payload);
    }
    
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
