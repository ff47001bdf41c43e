package app.baselink;

import app.ByteBuilder;

// SCTP helpers: 4-byte padding, serial (mod 2^32) TSN arithmetic and the clock.
class ChecksumUtil {
    public static void apply(ByteBuilder buffer) {
        while (buffer.length() % 4 != 0) {
            buffer.append((byte) 0);
        }
    }

    public static void appendChecksum(ByteBuilder buffer) {
        apply(buffer);
    }

    public static long next(long value) {
        return (value + 1) & 0xFFFFFFFFL;
    }

    public static long previous(long value) {
        return (value - 1) & 0xFFFFFFFFL;
    }

    // 0 when equal, 1 when a comes after b, 2 when a comes before b (RFC 1982 serial order).
    public static int compare(long a, long b) {
        if (a == b) {
            return 0;
        }
        return ((a - b) & 0xFFFFFFFFL) < 0x80000000L ? 1 : 2;
    }

    // Milliseconds.
    public static long now() {
        return System.currentTimeMillis();
    }
}
