package app;

/**
 * STUN transaction IDs: new random 96-bit IDs, and a map key for an ID.
 */
public class TransactionIds {
    public static byte[] create() {
        byte[] id = new byte[12];
        RandomUtil.nextBytes(id);
        return id;
    }

    public static String toKey(byte[] transactionId) {
        return ByteCodec.toHex(transactionId);
    }
}
