package app.baselink;

/**
 * AES in counter mode as RFC 3711 uses it: key derivation (4.3) and the SRTP/SRTCP keystream (4.1.1).
 */
class AesCounterCipher {
    private byte[] key;
    private byte[] salt;

    AesCounterCipher(byte[] key, byte[] salt) {
        this.key = key;
        this.salt = salt;
    }

    /**
     * A session key, salt or auth key of the given length, with a key derivation rate of 0.
     */
    byte[] derive(byte label, int length) {
        byte[] iv = new byte[16];
        System.arraycopy(salt, 0, iv, 0, salt.length);
        iv[7] ^= label;
        byte[] result = new byte[length];
        CryptoUtil.aesCtrEncrypt(key, iv, new byte[length], 0, result, 0, length);
        return result;
    }

    byte[] encrypt(byte[] data, long ssrc, long index) {
        byte[] iv = new byte[16];
        System.arraycopy(salt, 0, iv, 0, salt.length);
        for (int i = 0; i < 4; i++) {
            iv[4 + i] ^= (byte) (ssrc >>> (24 - 8 * i));
        }
        for (int i = 0; i < 6; i++) {
            iv[8 + i] ^= (byte) (index >>> (40 - 8 * i));
        }
        byte[] result = new byte[data.length];
        CryptoUtil.aesCtrEncrypt(key, iv, data, 0, result, 0, data.length);
        return result;
    }

    byte[] decrypt(byte[] data, long ssrc, long index) {
        return encrypt(data, ssrc, index);
    }
}
