/*
 * Carries a list of integers as a type-12 parameter and converts it to and from bytes. The layout
 * is a 16-bit type, a 16-bit length, then one 16-bit value per integer, followed on encoding by
 * whatever ChecksumUtil.appendChecksum adds.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

class IntArrayParameter extends Parameter {
    private int[] ints;
    
    public int[] ints() {
        return this.ints;
    }
    
    @Override
    public byte[] toBytes() {
        return IntArrayParameter.encode(this);
    }
    
    public static byte[] encode(IntArrayParameter param) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(12));
        // The length counts the 4 header bytes plus 2 per value, so three values give 10.
        buf.append(
            ByteCodec.encodeU16(4+(2*ArrayUtil.length(param.ints())))
        );
        
        for(int i = 0;i < ArrayUtil.length(param.ints());i++) {
            buf.append(ByteCodec.encodeU16(param.ints()[i]));
        }
        
        ChecksumUtil.appendChecksum(buf);
        
        return buf.toByteArray();
    }
    
    public static IntArrayParameter decode(byte[] buffer) {
        try {
            // This reverses the length rule, so a length of 10 gives (10-4)/2 = 3 values read from
            // offset 4. A length of 2 or less makes the count negative, the array allocation
            // throws, and the catch returns null.
            int valueCount = (
                ByteCodec.readU16(buffer, 2)-4
            )/2;
            
            int[] values = new int[valueCount];
            for(int i = 0;i < valueCount;i++) {
                values[i] = ByteCodec.readU16(buffer, 4+(i*2));
            }
            
            return new IntArrayParameter(values);
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public IntArrayParameter(int[] values) {
        this.type = 12;
        this.setInts(values);
    }
    
    public void setInts(int[] values) {
        this.ints = values;
    }
}
