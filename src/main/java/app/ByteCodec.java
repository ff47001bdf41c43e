/*
 * Encodes integers as fixed-width big-endian bytes and decodes them back, all through one writer
 * and one reader that take the width as a parameter. Most of the other methods are aliases of
 * these, or thin wrappers over Arrays, HexFormat and UTF-8 encoding.
 */
package app;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * Big-endian (network order) integer encoding and byte-array helpers.
 */
public class ByteCodec {
    private static byte[] write(long value, int size) {
        byte[] b = new byte[size];
        // Fills from the last byte backward, taking the low 8 bits at each step, so bits beyond
        // size are dropped: write(0x12345, 2) gives {0x23, 0x45}.
        for (int i = size - 1; i >= 0; i--, value >>>= 8) b[i] = (byte) value;
        return b;
    }

    private static long read(byte[] data, int offset, int size) {
        long v = 0;
        // Masking with 0xFF stops negative bytes from sign-extending: {0xFF, 0x01} reads as 0xFF01
        // = 65281, not as a negative value.
        for (int i = 0; i < size; i++) v = (v << 8) | (data[offset + i] & 0xFF);
        return v;
    }

    public static byte[] encodeU16(int value) { return write(value, 2); }

    public static byte[] fromUShort(int value) { return encodeU16(value); }

    public static byte[] encodeU32(long value) { return write(value, 4); }

    public static byte[] fromUInt(long value) { return encodeU32(value); }

    /**
     * A negative int is sign-extended to long before writing, so -1 gives four 0xFF bytes.
     */
    public static byte[] fromInt(int value) { return write(value, 4); }

    public static byte[] intToBytes(int value) { return write(value, 4); }

    /** 4 bytes: the SRTP rollover counter is 32 bits (RFC 3711). */
    public static byte[] longToBytes(long value) { return write(value, 4); }

    public static byte[] encodeU64(long value) { return write(value, 8); }

    public static byte[] encode(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    public static int readU16(byte[] data, int offset) { return (int) read(data, offset, 2); }

    public static int toUShort(byte[] data, int offset) { return readU16(data, offset); }

    /**
     * Unsigned: four 0xFF bytes read as 4294967295.
     */
    public static long readU32(byte[] data, int offset) { return read(data, offset, 4); }

    public static long toUInt(byte[] data, int offset) { return readU32(data, offset); }

    public static long readUint32(byte[] data, int offset) { return readU32(data, offset); }

    public static long readUInt32(byte[] data, int offset) { return readU32(data, offset); }

    /**
     * Eight bytes fill the whole long, so a leading byte of 0x80 or more reads as negative.
     */
    public static long readU64(byte[] data, int offset) { return read(data, offset, 8); }

    /**
     * The cast reinterprets the result as signed: four 0xFF bytes give -1.
     */
    public static int readInt32(byte[] data, int offset) { return (int) read(data, offset, 4); }

    public static int toInt(byte[] data, int offset) { return readInt32(data, offset); }

    /**
     * Arrays.copyOfRange pads with zeros when offset + count runs past the end, and throws when
     * offset itself lies beyond the end.
     */
    public static byte[] copyRange(byte[] data, int offset, int count) { return Arrays.copyOfRange(data, offset, offset + count); }

    public static byte[] subArray(byte[] data, int offset, int count) { return copyRange(data, offset, count); }

    public static byte[] copyFrom(byte[] data, int offset) { return Arrays.copyOfRange(data, offset, data.length); }

    public static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        System.arraycopy(src, srcOffset, dst, dstOffset, count);
    }

    public static boolean areEqual(byte[] a, byte[] b) { return Arrays.equals(a, b); }

    public static boolean matches(byte[] a, byte[] b) { return areEqual(a, b); }

    /**
     * Lowercase hex, two digits per byte.
     */
    public static String toHex(byte[] data) { return HexFormat.of().formatHex(data); }
}
