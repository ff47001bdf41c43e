package app.baselink;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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
        return covered != null && java.security.MessageDigest.isEqual(compute(key, covered, covered.length), getValue());
    }

    static byte[] compute(byte[] key, byte[] message, int length) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            mac.update(message, 0, length);
            return mac.doFinal();
        } catch (java.security.GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
