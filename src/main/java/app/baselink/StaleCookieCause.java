/*
 * Builds and parses an error cause of type 3 that carries a 32-bit counter, encoded as type,
 * length 8 and the counter. decode wraps the value read at byte 4 in a TimeValue, and the
 * constructor unwraps it again.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;
import app.TimeValue;

class StaleCookieCause extends ErrorCause {
    private long counter;
    
    @Override
    public byte[] toBytes() {
        return StaleCookieCause.encode(this);
    }
    
    public static byte[] encode(StaleCookieCause chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(chunk.type));
        buf.append(ByteCodec.encodeU16(8));
        buf.append(ByteCodec.encodeU32(chunk.counter()));
        
        return buf.toByteArray();
    }
    
    public long counter() {
        return this.counter;
    }
    
    public static StaleCookieCause decode(byte[] buffer) {
        try {
            // Any exception while reading gives null.
            return new StaleCookieCause(new TimeValue(ByteCodec.readU32(buffer, 4)));
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public StaleCookieCause(TimeValue counterValue) {
        this.type = 3;
        TimeValue timeValue = counterValue;
        // A TimeValue with no value stores a counter of 0.
        this.setCounter(
            timeValue.hasValue()
                ? timeValue.getValue()
                : 0L
        );
    }
    
    public void setCounter(long value) {
        this.counter = value;
    }
}
