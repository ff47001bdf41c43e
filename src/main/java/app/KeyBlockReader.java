package app;

/**
 * Reads a block of keying material in order, for KeyDeriver.
 */
public class KeyBlockReader {
    private byte[] block;
    private int position;

    public KeyBlockReader(byte[] block) {
        this.block = block;
    }

    byte[] read(int length) {
        byte[] result = new byte[length];
        System.arraycopy(block, position, result, 0, length);
        position += length;
        return result;
    }
}
