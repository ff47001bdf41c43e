/*
 * Keeps bytes in a backing array, with a length that marks how many are in use. Array appends and
 * putAt all go through insert, which grows the array as needed and shifts later bytes right. Every
 * result is a copy of the used part.
 */
package app;

import java.util.Arrays;

/**
 * Growable byte buffer that can also insert at an index.
 */
public class ByteBuilder {
    /**
     * Capacity, never less than length; the bytes past length are spare.
     */
    private byte[] buffer;
    private int length;

    public ByteBuilder() { buffer = new byte[64]; }

    public ByteBuilder(byte[] initial) {
        // Capacity is at least 64: a 10-byte initial array gives capacity 64 with length 10.
        buffer = Arrays.copyOf(initial, Math.max(initial.length, 64));
        length = initial.length;
    }

    private void ensure(int extra) {
        // Doubles the capacity, or grows to the exact need when doubling falls short. For example,
        // capacity 64, length 60 and extra 100 give max(128, 160) = 160.
        if (length + extra > buffer.length) buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, length + extra));
    }

    public void append(byte b) {
        ensure(1);
        buffer[length++] = b;
    }

    public void append(byte[] bytes) { insert(length, bytes); }

    public void append(ByteBuilder other) { append(other.toByteArray()); }

    /** Inserts (does not overwrite) the bytes at index. */
    public void insert(int index, byte[] bytes) {
        ensure(bytes.length);
        // Moves the tail right first so the inserted bytes do not overwrite it; index must lie
        // between 0 and length.
        System.arraycopy(buffer, index, buffer, index + bytes.length, length - index);
        System.arraycopy(bytes, 0, buffer, index, bytes.length);
        length += bytes.length;
    }

    /**
     * Shifts later bytes right, as insert does; nothing is overwritten.
     */
    public void putAt(int index, byte[] bytes) { insert(index, bytes); }

    public int length() { return length; }

    public int getLength() { return length; }

    public byte[] toByteArray() { return Arrays.copyOf(buffer, length); }

    public byte[] toArray() { return toByteArray(); }

    public byte[] toBytes() { return toByteArray(); }

    public byte[] subArray(int start, int count) { return Arrays.copyOfRange(buffer, start, start + count); }
}
