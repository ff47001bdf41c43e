/*
 * Holds one STUN attribute as a numeric type and a raw value, along with the type codes that
 * StunMessage switches on when it builds and parses messages. Subclasses supply typed views of the
 * value and can replace it through setValue.
 */
package app.baselink;

/**
 * A STUN attribute: 16-bit type and its value, written unpadded in the length field and padded to
 * 4 bytes on the wire.
 */
class StunAttribute {
    public static final int Username = 0x0006;
    public static final int MessageIntegrity = 0x0008;
    public static final int ErrorCode = 0x0009;
    public static final int XorPeerAddress = 0x0012;
    public static final int Data = 0x0013;
    public static final int Realm = 0x0014;
    public static final int Nonce = 0x0015;
    public static final int XorMappedAddress = 0x0020;
    public static final int Priority = 0x0024;
    public static final int UseCandidate = 0x0025;
    /**
     * Types from 0x8000 upward are comprehension-optional in STUN, so a receiver that does not
     * know one may skip it.
     */
    public static final int Fingerprint = 0x8028;
    public static final int IceControlled = 0x8029;
    public static final int IceControlling = 0x802A;

    private int type;
    private byte[] value;

    public StunAttribute(int type, byte[] value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public byte[] getValue() {
        return value;
    }

    protected void setValue(byte[] value) {
        this.value = value;
    }
}
