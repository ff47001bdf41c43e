package app.baselink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum CryptoSuite {

    // AES encryption with an 80-bit MAC
    Default(2),

    // Turns off encryption and authentication
    Null(1),

    Aes128Strong(2),

    // AES encryption with a 32-bit MAC
    Aes128Weak(3),

    // Turns off encryption, but still calculates and embeds a MAC
    NullStrong(4),

    // Turns off encryption, but still calculates and embeds a shorter MAC
    NullWeak(5);


    CryptoSuite(int value) {
        this.value = value;
    }

    private final int value;
    private static final Map codes = new HashMap();

    static {
        CryptoSuite result;
        for (Iterator iterator = EnumSet.allOf(CryptoSuite.class).iterator();
             iterator.hasNext();
             codes.put(Integer.valueOf(result.getValue()), result))
            result = (CryptoSuite) iterator.next();

    }

    public int getValue() {
        return value;
    }

    public static CryptoSuite fromValue(int value) {
        return (CryptoSuite) codes.get(Integer.valueOf(value));
    }
}
