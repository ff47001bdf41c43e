package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;
import app.RandomUtil;

class StateCookie {

    // The key of the cookie's MAC (RFC 4960 5.1.3): only this endpoint can make a cookie it accepts.
    private static final byte[] secret = new byte[20];

    static {
        RandomUtil.nextBytes(secret);
    }
    
    public static byte[] encode(StateCookie cookie) {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU64(cookie.cookie()));
        buf.append(ByteCodec.encodeU32(cookie.checksum()));
        buf.append(ByteCodec.encodeU32(cookie.streams()));
        buf.append(ByteCodec.encodeU32(cookie.window()));
        buf.append(ByteCodec.encodeU32(cookie.tag()));
        buf.append(ByteCodec.encodeU16(cookie.flags()));
        
        byte[] hashCode = CryptoUtil.hmac(secret, buf.toByteArray());
        
        buf.append(hashCode);
        
        return buf.toByteArray();
    }
    
    public byte[] toBytes() {
        return StateCookie.encode(this);
    }
    
    private long tag;
    
    public long tag() {
        return this.tag;
    }
    
    private long checksum;
    
    public long checksum() {
        return this.checksum;
    }
    
    private int flags;
    
    public int flags() {
        return this.flags;
    }
    
    private long window;
    
    public long window() {
        return this.window;
    }
    
    private long streams;
    
    public long streams() {
        return this.streams;
    }
    
    private long cookie;
    
    public long cookie() {
        return this.cookie;
    }
    
    public static StateCookie decodeAt(byte[] buffer, int offset) {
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
        long cookie = ByteCodec.readU64(buffer, 0);
        long checksum = ByteCodec.readU32(buffer, 8);
        long streamCount = ByteCodec.readU32(buffer, 12);
        long recvWindow = ByteCodec.readU32(buffer, 16);
        long tag = ByteCodec.readU32(buffer, 20);
        int flags = ByteCodec.readU16(buffer, 24);
        
        // Calculate the received hash-code.
        byte[] cookieBody = new byte[26];
        for(int i = 0;i < 26;i++) {
            cookieBody[i] = buffer[i];
        }
        
        byte[] receivedHashCode = CryptoUtil.hmac(secret, cookieBody);
        
        byte[] givenHashCode = new byte[ArrayUtil.length(receivedHashCode)];
        for(int i = 26;i < 26+ArrayUtil.length(receivedHashCode);i++) {
            givenHashCode[i-26] = buffer[i];
        }
        
        if(ByteCodec.matches(givenHashCode, receivedHashCode)) {
            return new StateCookie(
                checksum,
                streamCount,
                recvWindow,
                tag,
                flags,
                cookie
            );
        }
        
        else {
            return null;
        }
    }
    
    public StateCookie(long checksum, long streams, long window, long tag, 
        int flags, long cookie)
    {
        this.setChecksum(checksum);
        this.setStreams(streams);
        this.setWindow(window);
        this.setTag(tag);
        this.setFlags(flags);
        this.setCookie(cookie);
    }
    
    public void setTag(long value) {
        this.tag = value;
    }
    
    public void setChecksum(long value) {
        this.checksum = value;
    }
    
    public void setFlags(int value) {
        this.flags = value;
    }
    
    public void setWindow(long value) {
        this.window = value;
    }
    
    public void setStreams(long value) {
        this.streams = value;
    }
    
    public void setCookie(long value) {
        this.cookie = value;
    }
}
