package app;

import java.security.SecureRandom;

/**
 * STUN transaction IDs: new random 96-bit IDs, and a map key for an ID.
 */
public class TransactionIds {
    private static final SecureRandom random = new SecureRandom();

    public static byte[] create() {
        byte[] id = new byte[12];
        random.nextBytes(id);
        return id;
    }

    public static String toKey(byte[] transactionId) {
        return java.util.HexFormat.of().formatHex(transactionId);
    }
}
