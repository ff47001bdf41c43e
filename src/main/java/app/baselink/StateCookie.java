/*
 * Packs association values into a 26-byte body and signs it with an HMAC keyed by a random
 * class-wide secret. On decode it recomputes that HMAC and returns the values only if the appended
 * code matches. A cookie therefore round-trips only through code that shares this class's secret.
 * decodeAt lets a caller start at an offset within a larger buffer.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;
import app.RandomUtil;

class StateCookie {

    // The key of the cookie's MAC (RFC 4960 5.1.3): only this endpoint can make a cookie it accepts.
    private static final byte[] secret = new byte[20];

    static {
        // The secret is filled once when the class is initialized and is shared by every encode
        // and decode.
        RandomUtil.nextBytes(secret);
    }
    
    public static byte[] encode(StateCookie cookie) {
        ByteBuilder buf = new ByteBuilder();
        // The body holds the timestamp in bytes 0-7, the local tag at 8, the cumulative sequence
        // at 12, the window at 16, the peer tag at 20 and the channels at 24-25, 26 bytes in all.
        // The MAC is computed over exactly these bytes before being appended.
        buf.append(ByteCodec.encodeU64(cookie.timestamp()));
        buf.append(ByteCodec.encodeU32(cookie.localTag()));
        buf.append(ByteCodec.encodeU32(cookie.cumulativeTsn()));
        buf.append(ByteCodec.encodeU32(cookie.window()));
        buf.append(ByteCodec.encodeU32(cookie.peerTag()));
        buf.append(ByteCodec.encodeU16(cookie.channels()));
        
        byte[] hashCode = CryptoUtil.hmac(secret, buf.toByteArray());
        
        buf.append(hashCode);
        
        return buf.toByteArray();
    }
    
    public byte[] toBytes() {
        return StateCookie.encode(this);
    }
    
    private long peerTag;
    
    public long peerTag() {
        return this.peerTag;
    }
    
    private long localTag;
    
    public long localTag() {
        return this.localTag;
    }
    
    private int channels;
    
    public int channels() {
        return this.channels;
    }
    
    private long window;
    
    public long window() {
        return this.window;
    }
    
    private long cumulativeTsn;
    
    public long cumulativeTsn() {
        return this.cumulativeTsn;
    }
    
    private long timestamp;
    
    public long timestamp() {
        return this.timestamp;
    }
    
    public static StateCookie decodeAt(byte[] buffer, int offset) {
        // This copies from offset to the end and has no catch, so an offset beyond the buffer
        // throws instead of returning null.
        byte[] body = new byte[ArrayUtil.length(buffer)-offset];
        for(int i = 0;i < ArrayUtil.length(body);i++) {
            body[i] = buffer[offset+i];
        }
        
        return StateCookie.decode(body);
    }
    
    public static StateCookie decode(byte[] buffer) {
        // The 26-byte body and its 20-byte MAC.
        if (ArrayUtil.length(buffer) < 46) {
            return null;
        }
        // The length check keeps every read below within the first 46 bytes; any bytes after the
        // MAC are ignored.
        long timestamp = ByteCodec.readU64(buffer, 0);
        long localTag = ByteCodec.readU32(buffer, 8);
        long cumulativeTsn = ByteCodec.readU32(buffer, 12);
        long recvWindow = ByteCodec.readU32(buffer, 16);
        long peerTag = ByteCodec.readU32(buffer, 20);
        int channels = ByteCodec.readU16(buffer, 24);
        
        // Calculate the received hash-code.
        byte[] cookieBody = new byte[26];
        for(int i = 0;i < 26;i++) {
            cookieBody[i] = buffer[i];
        }
        
        // The MAC is recomputed over bytes 0-25 and compared with the bytes that follow, sized by
        // the recomputed MAC. A changed field, or a cookie signed with another secret, fails the
        // match and gives null.
        byte[] receivedHashCode = CryptoUtil.hmac(secret, cookieBody);
        
        byte[] givenHashCode = new byte[ArrayUtil.length(receivedHashCode)];
        for(int i = 26;i < 26+ArrayUtil.length(receivedHashCode);i++) {
            givenHashCode[i-26] = buffer[i];
        }
        
        if(ByteCodec.matches(givenHashCode, receivedHashCode)) {
            // The constructor takes the local tag first and the timestamp last, which differs from
            // the byte layout, so the arguments are reordered from how they were read.
            return new StateCookie(
                localTag,
                cumulativeTsn,
                recvWindow,
                peerTag,
                channels,
                timestamp
            );
        }
        
        else {
            return null;
        }
    }
    
    public StateCookie(long localTag, long cumulativeTsn, long window, long peerTag, 
        int channels, long timestamp)
    {
        this.setLocalTag(localTag);
        this.setCumulativeTsn(cumulativeTsn);
        this.setWindow(window);
        this.setPeerTag(peerTag);
        this.setChannels(channels);
        this.setTimestamp(timestamp);
    }
    
    public void setPeerTag(long value) {
        this.peerTag = value;
    }
    
    public void setLocalTag(long value) {
        this.localTag = value;
    }
    
    public void setChannels(int value) {
        this.channels = value;
    }
    
    public void setWindow(long value) {
        this.window = value;
    }
    
    public void setCumulativeTsn(long value) {
        this.cumulativeTsn = value;
    }
    
    public void setTimestamp(long value) {
        this.timestamp = value;
    }
}
