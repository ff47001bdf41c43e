package app.baselink;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

// Parameter type 9, kept as its raw value.
class SctpIpv6Addresses extends Parameter {
    private byte[] value;

    public SctpIpv6Addresses(byte[] value) {
        this.type = 9;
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

    public static SctpIpv6Addresses decode(byte[] buffer) {
        try {
            return new SctpIpv6Addresses(ByteCodec.subArray(buffer, 4, ByteCodec.readU16(buffer, 2) - 4));
        } catch (Exception exc) {
            return null;
        }
    }
}
