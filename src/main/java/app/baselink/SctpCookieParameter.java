/*
 * toBytes writes the type, a length of 4 plus the value size, and the value, then runs
 * ChecksumUtil over the builder. decode copies the bytes from offset 4 up to the stated length and
 * answers null on any exception.
 */
package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

// Parameter type 11, kept as its raw value.
class SctpCookieParameter extends Parameter {
    byte[] value;

    public SctpCookieParameter(byte[] value) {
        this.type = 11;
        this.value = value;
    }

    @Override
    public byte[] toBytes() {
        ByteBuilder buf = new ByteBuilder();
        buf.append(ByteCodec.encodeU16(type));
        buf.append(ByteCodec.encodeU16(4 + ArrayUtil.length(value)));
        buf.append(value);
        ChecksumUtil.apply(buf);
        return buf.toByteArray();
    }

    public static SctpCookieParameter decode(byte[] buffer) {
        try {
            return new SctpCookieParameter(ByteCodec.subArray(buffer, 4, ByteCodec.readU16(buffer, 2) - 4));
        } catch (Exception exc) {
            return null;
        }
    }
}
