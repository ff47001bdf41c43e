/*
 * These are methods, not constants; Chunk.decodeAt compares a chunk's unsigned first byte with
 * them, and it has no branch for error(), so an error chunk decodes to null.
 */
package app.baselink;

// SCTP chunk type numbers (RFC 4960 3.2; PAD from RFC 4820).
class ChunkType {
    public static int data() { return 0; }

    public static int init() { return 1; }

    public static int initAck() { return 2; }

    public static int sack() { return 3; }

    public static int shutdown() { return 7; }

    public static int error() { return 9; }

    public static int cookieEcho() { return 10; }

    public static int cookieAck() { return 11; }

    public static int shutdownComplete() { return 14; }

    public static int padding() { return 0x84; }
}
