package app.baselink;

/**
 * An attribute holding one unsigned big-endian number: PRIORITY (4 bytes), ICE-CONTROLLED and
 * ICE-CONTROLLING (8 bytes).
 */
class NumberAttribute extends StunAttribute {
    public NumberAttribute(int type, long number, int size) {
        super(type, StunAttribute.writeLong(number, size));
    }

    public long getNumber() {
        return StunAttribute.readLong(getValue(), 0, getValue().length);
    }
}
