/*
 * Builds padding chunks of a chosen total size and reads them back. The layout is a type byte, a
 * zero flags byte, a 16-bit length equal to the whole size, then zero bytes up to that size.
 */
package app.baselink;

import app.ByteBuilder;
import app.ByteCodec;

class PaddingChunk extends Chunk {
    
    public static byte[] encode(PaddingChunk padding) {
        ByteBuilder buf = new ByteBuilder();
        
        buf.append((byte)padding.type());
        
        // Set field flags.
        buf.append((byte)0);
        
        // Set chunk length.
        buf.append(ByteCodec.encodeU16(padding.paddingSize));
        
        // Add the padding bytes.
        int curLen = 4;
        // With the 4 header bytes already written, a size of 12 leaves 8 bytes: two passes of four
        // zero bytes. The loop ends exactly on the size because sizes are multiples of 4.
        int difference = padding.paddingSize-curLen;
        byte[] padBytes = new byte[4];
        while(difference > 0) {
            buf.append(padBytes);
            difference -= 4;
        }
        
        return buf.toByteArray();
    }
    
    @Override
    public byte[] toBytes() {
        return encode(this);
    }
    
    public static PaddingChunk decode(byte[] buffer) {
        try {
            // A size the constructor rejects throws there, is caught here, and gives null.
            return new PaddingChunk(ByteCodec.readU16(buffer, 2));
        }
        
        catch(Exception exc) {
            return null;
        }
    }

    private int paddingSize = 4;
    
    public PaddingChunk(int paddingSize) {
        try {
            // The constructor accepts multiples of 4 from 4 to 65532; anything else is thrown
            // unchecked through rethrow.
            if(paddingSize > 3 
                && paddingSize < 65536 
                && paddingSize % 4 == 0) 
            {
                this.paddingSize = paddingSize;
                this.type = ChunkType.padding();
                return;
            }
            
            throw new Exception(
                "Valid padding chunk size is between 4 and 65536 bytes"
            );
        }
        
        catch(Throwable exc) {
            throw rethrow(exc);
        }
    }
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
