/*
 * Fills byte arrays from one shared SecureRandom, as TransactionIds.create does.
 */
package app;

import java.security.SecureRandom;

public class RandomUtil {
    private static final SecureRandom random = new SecureRandom();

    public static void nextBytes(byte[] bytes) { random.nextBytes(bytes); }
}
