package app.baselink;

/**
 * FINGERPRINT: CRC-32 of the message before it, XOR 0x5354554E. Its value is computed by
 * StunMessage.toBytes and checked by StunMessage.parse; it must be the last attribute.
 */
class FingerprintAttribute extends StunAttribute {
    public FingerprintAttribute() {
        super(Fingerprint, new byte[4]);
    }

    static byte[] compute(byte[] message, int length) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(message, 0, length);
        return app.ByteCodec.encodeU32(crc.getValue() ^ 0x5354554EL);
    }
}
