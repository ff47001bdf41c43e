package app;

public class KeyDeriver {

    /**
     * The next length bytes of the reader's block.
     */
    public static byte[] derive(int length, KeyBlockReader reader) {
        return reader.read(length);
    }
}
