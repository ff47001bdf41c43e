package app.baselink;

import java.nio.charset.StandardCharsets;

class CredentialUtil {
    /**
     * The short-term MESSAGE-INTEGRITY key: the password's UTF-8 bytes.
     */
    public static byte[] deriveKey(String password) {
        return password.getBytes(StandardCharsets.UTF_8);
    }
}
