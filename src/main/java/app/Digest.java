package app;

public class Digest {

    /**
     * The MD5 digest of the data as 32 lowercase hex digits (an ICE foundation holds at most 32).
     */
    public static String compute(byte[] data) {
        return ByteCodec.toHex(StringUtil.digest("MD5", data));
    }
}
