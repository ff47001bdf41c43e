package app.baselink;

/**
 * MESSAGE-INTEGRITY: HMAC-SHA1 of the message before it, with the header length counting this
 * attribute. Built with a key it is computed by StunMessage.toBytes; parsed, it keeps the covered
 * bytes so verify can check it against a key.
 */
class IntegrityAttribute extends StunAttribute {
    private byte[] key;
    private byte[] covered;

    public IntegrityAttribute(byte[] key) {
        super(MessageIntegrity, new byte[20]);
        this.key = key;
    }

    IntegrityAttribute(byte[] value, byte[] covered) {
        super(MessageIntegrity, value);
        this.covered = covered;
    }

    byte[] getKey() {
        return key;
    }

    public boolean verify(byte[] key) {
        return covered != null && java.security.MessageDigest.isEqual(CryptoUtil.hmac(key, covered), getValue());
    }
}
