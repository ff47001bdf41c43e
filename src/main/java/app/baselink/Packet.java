/*
 * Serializes and parses SCTP packets. getBytes joins the header and chunk bytes, then stores a
 * CRC32C of the result in bytes 8 to 11, lowest byte first; parse checks that value before it
 * walks the chunks from offset 12. isValid also needs at least one chunk, because parse can return
 * a packet that has none.
 */
package app.baselink;

import java.util.ArrayList;
import java.util.zip.CRC32C;

import app.ArrayUtil;
import app.ByteBuilder;
import app.ByteCodec;

// SCTP packet: common header and chunks, each padded to 4 bytes, with the CRC32c checksum (RFC 4960 6.8, appendix B).
class Packet {
    private CommonHeader header;
    private Chunk[] chunks;

    public Packet(CommonHeader header, Chunk[] chunks) {
        this.header = header;
        this.chunks = chunks;
    }

    public CommonHeader getHeader() {
        return header;
    }

    public Chunk[] getChunks() {
        return chunks;
    }

    public static boolean isValid(Packet packet) {
        return packet != null && packet.getHeader() != null && ArrayUtil.length(packet.getChunks()) > 0;
    }

    public byte[] getBytes() {
        ByteBuilder buf = new ByteBuilder(header.toBytes());
        for (Chunk chunk : chunks) {
            buf.append(chunk.toBytes());
            ChecksumUtil.apply(buf);
        }
        byte[] data = buf.toByteArray();
        long crc = checksum(data);
        for (int i = 0; i < 4; i++) {
            data[8 + i] = (byte) (crc >>> (8 * i));
        }
        return data;
    }

    // Null when the checksum fails, a chunk is malformed, or an unknown chunk type asks for the packet to be dropped.
    public static Packet parse(byte[] data) {
        try {
            // Reverses bytes 8 to 11 before a big-endian read, which matches the lowest-byte-first
            // order that getBytes writes.
            long given = ByteCodec.readU32(new byte[]{data[11], data[10], data[9], data[8]}, 0);
            byte[] copy = data.clone();
            // The checksum is computed over a copy with its own field zeroed, so data itself stays
            // unchanged.
            copy[8] = copy[9] = copy[10] = copy[11] = 0;
            if (given != checksum(copy)) {
                return null;
            }
            ArrayList<Chunk> chunks = new ArrayList<Chunk>();
            int offset = 12;
            // Stops once fewer than 4 bytes remain, so trailing bytes shorter than a chunk header
            // are ignored.
            while (offset + 4 <= data.length) {
                int length = ByteCodec.readU16(data, offset + 2);
                if (length < 4) {
                    return null;
                }
                Chunk chunk = Chunk.decodeAt(data, offset);
                if (chunk != null) {
                    chunks.add(chunk);
                } else if ((data[offset] & Flags.SKIP) == 0) {
                    return null;
                }
                // Advances by the length rounded up to a multiple of 4: 17 gives 20.
                offset += (length + 3) & ~3;
            }
            return new Packet(CommonHeader.decode(data), chunks.toArray(new Chunk[0]));
        } catch (Exception exc) {
            // Input shorter than 12 bytes throws on the checksum read and ends up here.
            return null;
        }
    }

    private static long checksum(byte[] data) {
        CRC32C crc = new CRC32C();
        crc.update(data, 0, data.length);
        return crc.getValue();
    }
}
