/*
 * Builds and parses the COOKIE ECHO chunk, which carries an opaque state cookie unchanged.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

// COOKIE ECHO chunk (RFC 4960 3.3.11): the state cookie reflected to its sender.
class CookieChunk extends QueuedChunk {
    private byte[] cookie;

    public CookieChunk(byte[] cookie) {
        this.type = ChunkType.cookieEcho();
        this.cookie = cookie;
    }

    public byte[] getCookie() {
        return cookie;
    }

    @Override
    public byte[] toBytes() {
        ByteBuilder buf = new ByteBuilder();
        buf.append((byte) type());
        buf.append((byte) 0);
        // The length counts the 4-byte header plus the cookie, so a 32-byte cookie gives 36.
        buf.append(ByteCodec.encodeU16(4 + ArrayUtil.length(cookie)));
        buf.append(cookie);
        ChecksumUtil.apply(buf);
        return buf.toByteArray();
    }

    public static CookieChunk decode(byte[] buffer) {
        try {
            // The cookie starts at offset 4 and runs for the declared length minus 4; any
            // exception while reading yields null.
            return new CookieChunk(ByteCodec.subArray(buffer, 4, ByteCodec.readU16(buffer, 2) - 4));
        } catch (Exception exc) {
            return null;
        }
    }
}
