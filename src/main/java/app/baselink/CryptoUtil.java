/*
 * Stateless helpers that build a fresh Mac or Cipher on every call, so callers share no crypto
 * objects; any provider, key or buffer error comes back as an unchecked IllegalStateException.
 */
package app.baselink;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 and AES counter mode on the JDK's javax.crypto.
 */
class CryptoUtil {

    /**
     * The result is always the 20-byte HMAC-SHA1 of data under key.
     */
    static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return mac.doFinal(data);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * A 16-, 24- or 32-byte key selects AES-128, -192 or -256, and iv must be 16 bytes; length
     * bytes are written starting at outputOffset.
     */
    static void aesCtrEncrypt(byte[] key, byte[] iv, byte[] input, int inputOffset, byte[] output, int outputOffset, int length) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            cipher.doFinal(input, inputOffset, length, output, outputOffset);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    static void aesCtrDecrypt(byte[] key, byte[] iv, byte[] input, int inputOffset, byte[] output, int outputOffset, int length) {
        // CTR XORs the data with a keystream that depends only on key and iv, so decryption is the
        // same operation as encryption.
        aesCtrEncrypt(key, iv, input, inputOffset, output, outputOffset, length);
    }
}
