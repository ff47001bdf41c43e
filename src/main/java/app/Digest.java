package app;

import java.security.MessageDigest;

public class Digest {

    /**
     * The MD5 digest of the data as 32 lowercase hex digits (an ICE foundation holds at most 32).
     */
    public static String compute(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
