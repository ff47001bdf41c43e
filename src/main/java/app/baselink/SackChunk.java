/*
 * Represents a selective acknowledgement chunk and converts it to and from bytes. The layout is a
 * type byte, zero flags, a 16-bit total length, the sequence and receiver window as 32-bit values,
 * and the counts of gap blocks and extra values. The blocks follow, then the 32-bit values. Counts
 * come from the arrays and a null array counts as empty, so decode leaves an array null when its
 * count is zero. Every instance is marked urgent at construction.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

class SackChunk extends QueuedChunk {
    private long receiverWindow;
    
    public long receiverWindow() {
        return this.receiverWindow;
    }
    
    @Override
    public byte[] toBytes() {
        return SackChunk.encode(this);
    }
    
    public static byte[] encode(SackChunk chunk) {
        ByteBuilder buf = new ByteBuilder();
        buf.append((byte)chunk.type());
        
        // Set flags.
        buf.append((byte)0);
        
        buf.append(ByteCodec.encodeU32(chunk.sequence()));
        buf.append(ByteCodec.encodeU32(chunk.receiverWindow()));
        // These counts also bound the two loops below, so encode writes exactly as many items as
        // it declares.
        buf.append(ByteCodec.encodeU16(chunk.entryCount()));
        buf.append(ByteCodec.encodeU16(chunk.valueCount()));
        
        for(int i = 0;i < chunk.entryCount();i++) {
            buf.append(chunk.entries()[i].toBytes());
        }
        
        for(int i = 0;i < chunk.valueCount();i++) {
            buf.append(ByteCodec.encodeU32(chunk.values()[i]));
        }
        
        // The length goes at offset 2 after the body is built, and the +2 counts its own two
        // bytes, which puts the sequence at offset 4 where decode reads it. With two 4-byte blocks
        // and one value, 26 bytes give a length of 28.
        buf.putAt(2, ByteCodec.encodeU16(buf.length()+2));
        
        return buf.toByteArray();
    }
    
    private long sequence;
    
    public long sequence() {
        return this.sequence;
    }
    
    private long[] values;
    
    public long[] values() {
        return this.values;
    }
    
    private GapAckBlock[] entries;
    
    public GapAckBlock[] entries() {
        return this.entries;
    }
    
    public int valueCount() {
        return this.values() == null 
            ? 0 : ArrayUtil.length(this.values()); 
    }
    
    public int entryCount() {
        return this.entries() == null 
            ? 0 : ArrayUtil.length(this.entries());
    }
    
    public static SackChunk decode(byte[] buffer) {
        try {
            long sequence = ByteCodec.readU32(buffer, 4);
            long receiverWindow = ByteCodec.readU32(buffer, 8);
            int entryCount = ByteCodec.readU16(buffer, 12);
            int valueCount = ByteCodec.readU16(buffer, 14);
            
            SackChunk chunk = new SackChunk(
                sequence, receiverWindow, null, null
            );
            
            int offset = 16;
            if(entryCount > 0) {
                GapAckBlock[] ackBlocks = new GapAckBlock[entryCount];
                for(int i = 0;i < entryCount;i++) {
                    // Each block is taken as 4 bytes, so the values start at 16 + 4 × entryCount.
                    // Any read past the buffer lands in the catch and gives null.
                    ackBlocks[i] = GapAckBlock.decodeAt(buffer, offset);
                    offset += 4;
                }
                
                chunk.setEntries(ackBlocks);
            }
            
            if(valueCount > 0) {
                long[] values = new long[valueCount];
                for(int i = 0;i < valueCount;i++) {
                    values[i] = ByteCodec.readU32(buffer, offset);
                    offset += 4;
                }
                
                chunk.setValues(values);
            }
            
            return chunk;
        }
        
        catch(Exception exc) {
            return null;
        }
    }
    
    public SackChunk(long sequence, long receiverWindow, 
        GapAckBlock[] entries, long[] values)
    {
        this.type = ChunkType.sack();
        this.setSequence(sequence);
        this.setReceiverWindow(receiverWindow);
        this.setEntries(entries);
        this.setValues(values);
        super.setUrgent(true);
    }
    
    public void setReceiverWindow(long value) {
        this.receiverWindow = value;
    }
    
    public void setSequence(long value) {
        this.sequence = value;
    }
    
    public void setValues(long[] value) {
        this.values = value;
    }
    
    public void setEntries(GapAckBlock[] value) {
        this.entries = value;
    }
}
