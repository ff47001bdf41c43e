package app.baselink;

/**
 * An attribute holding one unsigned big-endian number: PRIORITY (4 bytes), ICE-CONTROLLED and
 * ICE-CONTROLLING (8 bytes).
 */
class NumberAttribute extends StunAttribute {
    public NumberAttribute(int type, long number, int size) {
        super(type, size == 4 ? app.ByteCodec.encodeU32(number) : app.ByteCodec.encodeU64(number));
    }

    public long getNumber() {
        return getValue().length == 4 ? app.ByteCodec.readU32(getValue(), 0) : app.ByteCodec.readU64(getValue(), 0);
    }
}
