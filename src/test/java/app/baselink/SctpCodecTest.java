/*
 * Builds SCTP packets, chunks, parameters, error causes and state cookies, serializes them, and
 * checks that parsing gives back the same bytes and field values. Packet.getBytes and Packet.parse
 * put the chunks behind a common header and check a CRC32c. Most tests therefore compare toBytes
 * output before and after a round trip. The others corrupt, forge or reorder bytes and expect
 * parse or decode either to return null or to still find the fields.
 */
package app.baselink;

import static org.junit.Assert.*;

import java.util.function.Function;

import org.junit.Test;

import app.ByteCodec;
import app.TimeValue;

public class SctpCodecTest {
    /**
     * Fills n bytes with 1, 2, 3 and so on, so every body is non-zero and a dropped or shifted
     * byte changes the comparison.
     */
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i + 1);
        return b;
    }

    // Every chunk (and, inside INIT / INIT ACK, every parameter) survives a packet round trip; the CRC32c is checked on read.
    @Test
    public void chunksAndParametersRoundTripThroughPacket() {
        SctpIpv4Parameter[] ipv4 = {new SctpIpv4Parameter("127.0.0.1")};
        SctpInitChunk init = new SctpInitChunk(0xCAFEBABEL, 100L, 3, 5, 0xFFFFFFF0L, ipv4,
                new SctpIpv6Addresses(bytes(4)), new SctpCookieParameter(bytes(3)), new IntArrayParameter(new int[]{7, 8}));
        StateCookie cookie = new StateCookie(1, 2, 3, 4, 5, 6);
        SctpInitAckChunk initAck = new SctpInitAckChunk(0x12345678L, 200L, 2, 9, 77L, new StateCookieParameter(cookie), ipv4,
                new SctpCookieParameter(bytes(5)), new UnknownParameterList(new Parameter[]{new IntArrayParameter(new int[]{1})}));
        // The list mixes boundary values: a DataChunk TSN of 0xFFFFFFFF with sequence 0xFFFF, a
        // SACK with two gap blocks and a long array, and the header-only CookieAckChunk, so length
        // and padding handling is exercised for several sizes.
        Chunk[] chunks = {init, initAck,
                new SackChunk(41L, 0xFFFFFFFFL, new GapAckBlock[]{new GapAckBlock(2, 3), new GapAckBlock(5, 9)}, new long[]{44L}),
                new DataChunk(true, true, false, 0xFFFFFFFFL, 3, 0xFFFF, 51L, bytes(7)),
                new CookieChunk(bytes(6)), new CookieAckChunk(), new ShutdownChunk(123L), new ShutdownCompleteChunk(true), new PaddingChunk(8)};
        byte[] wire = new Packet(new CommonHeader(9, 9, 0xDEADBEEFL), chunks).getBytes();

        Packet parsed = Packet.parse(wire);
        assertTrue(Packet.isValid(parsed));
        assertEquals(0xDEADBEEFL, parsed.getHeader().getVerificationTag());
        assertEquals(chunks.length, parsed.getChunks().length);
        for (int i = 0; i < chunks.length; i++) {
            // Comparing re-serialized bytes rather than single fields checks each chunk type,
            // padding included, with one assertion.
            assertArrayEquals("chunk " + i, chunks[i].toBytes(), parsed.getChunks()[i].toBytes());
        }
        // RFC field order: initiate tag before a_rwnd, and the tag is what the receiver reads as the tag.
        assertEquals(0xCAFEBABEL, ByteCodec.readU32(wire, 16));
        SctpInitChunk readInit = (SctpInitChunk) parsed.getChunks()[0];
        assertEquals(0xCAFEBABEL, readInit.getInitiateTag());
        assertEquals(100L, readInit.getArwnd());
        assertEquals("127.0.0.1", readInit.getIpv4Addresses()[0].getAddress());
        assertEquals(8, readInit.getEcnParam().ints()[1]);
        SctpInitAckChunk readAck = (SctpInitAckChunk) parsed.getChunks()[1];
        assertEquals(0x12345678L, readAck.getInitiateTag());
        assertArrayEquals(cookie.toBytes(), readAck.getStateCookie().body());
        DataChunk data = (DataChunk) parsed.getChunks()[3];
        // The flags were built as (true, true, false), so this assertion pins which constructor
        // argument maps to which accessor.
        assertTrue(data.isUnordered() && data.isFirst() && !data.isLast());
        assertEquals(0xFFFF, data.getSequence());
        // The first gap block was built as (2, 3), so its end reads back as 3.
        assertEquals(3, ((SackChunk) parsed.getChunks()[2]).entries()[0].getEnd());

        byte[] corrupt = wire.clone();
        // Byte 40 lies inside the chunk data, so the CRC32c over the packet no longer matches and
        // parse returns null instead of a packet.
        corrupt[40] ^= 1;
        assertNull(Packet.parse(corrupt));
    }

    // Unknown chunk types: the upper bit says skip (1) or drop the packet (0), RFC 4960 3.2.
    @Test
    public void unknownChunkTypes() {
        // An anonymous chunk whose bytes are a 4-byte header with length 4 and no body; type is a
        // field, so one instance serves both cases below.
        Chunk unknown = new Chunk() {
            public byte[] toBytes() { return new byte[]{(byte) type, 0, 0, 4}; }
        };
        unknown.type = 0xC1;
        // 0xC1 has the upper bit set, so the unknown chunk is skipped and only the CookieAckChunk
        // remains.
        Packet skipped = Packet.parse(new Packet(new CommonHeader(9, 9, 1), new Chunk[]{unknown, new CookieAckChunk()}).getBytes());
        assertEquals(1, skipped.getChunks().length);
        unknown.type = 0x41;
        // 0x41 has the upper bit clear, so the whole packet is dropped and parse returns null.
        assertNull(Packet.parse(new Packet(new CommonHeader(9, 9, 1), new Chunk[]{unknown, new CookieAckChunk()}).getBytes()));
    }

    // Every error cause inside an ERROR chunk (each padded to 4) reads back as written.
    @SuppressWarnings("unchecked")
    @Test
    public void errorCausesRoundTripThroughErrorChunk() {
        ErrorCause[] causes = {new InvalidStreamIdentifierCause(7), new MissingMandatoryParameterCause(new int[]{5}), new StaleCookieCause(new TimeValue(1234)),
                new OutOfResourceCause(), new UnresolvableAddressCause(new SctpIpv4Parameter("10.1.2.3")), new UnrecognizedChunkTypeCause(new ShutdownCompleteChunk(true)),
                new InvalidMandatoryParameterCause(), new UnrecognizedParametersCause(new Parameter[]{new IntArrayParameter(new int[]{3})}), new NoUserDataCause(99),
                new RestartWithNewAddressesCause(new Parameter[]{new SctpPaddingParameter(8)}), new UserInitiatedAbortCause(bytes(3)), new ProtocolViolationCause(bytes(1))};
        // Each decoder sits at the same index as the cause it reads, because the loop walks the
        // ERROR chunk in order and hands each slice to decoders[i].
        Function<byte[], ErrorCause>[] decoders = new Function[]{(Function<byte[], ErrorCause>) InvalidStreamIdentifierCause::decode,
                (Function<byte[], ErrorCause>) MissingMandatoryParameterCause::decode, (Function<byte[], ErrorCause>) StaleCookieCause::decode,
                (Function<byte[], ErrorCause>) OutOfResourceCause::decode, (Function<byte[], ErrorCause>) UnresolvableAddressCause::decode,
                (Function<byte[], ErrorCause>) UnrecognizedChunkTypeCause::decode, (Function<byte[], ErrorCause>) InvalidMandatoryParameterCause::decode,
                (Function<byte[], ErrorCause>) UnrecognizedParametersCause::decode, (Function<byte[], ErrorCause>) NoUserDataCause::decode,
                (Function<byte[], ErrorCause>) RestartWithNewAddressesCause::decode, (Function<byte[], ErrorCause>) UserInitiatedAbortCause::decode,
                (Function<byte[], ErrorCause>) ProtocolViolationCause::decode};
        byte[] error = new ErrorChunk(causes).toBytes();
        assertEquals(ChunkType.error(), error[0]);
        // The chunk length field at offset 2 covers the whole chunk, its 4-byte header included.
        assertEquals(error.length, ByteCodec.readU16(error, 2));
        int offset = 4;
        for (int i = 0; i < causes.length; i++) {
            // Each cause header holds its own unpadded length at offset 2 within the cause.
            int length = ByteCodec.readU16(error, offset + 2);
            ErrorCause read = decoders[i].apply(ByteCodec.subArray(error, offset, length));
            assertArrayEquals("cause " + i, causes[i].toBytes(), read.toBytes());
            // Rounds the length up to a multiple of 4: a length of 5, 6, 7 or 8 advances 8 bytes.
            offset += (length + 3) & ~3;
        }
        // The walk must land exactly on the chunk's end, so no bytes are left over after the last
        // padded cause.
        assertEquals(error.length, offset);
    }

    // The state cookie carries the TCB and refuses a changed byte (its digest).
    @Test
    public void stateCookieCarriesTheTcbAndRefusesTampering() {
        // The assertions below expect getNextTsn to read back 11, the same value as the local tag,
        // not the third argument 33.
        TransmissionControlBlock tcb = new TransmissionControlBlock(11L, 22L, 33L, 44L, 5);
        byte[] wire = tcb.serialize().toBytes();
        TransmissionControlBlock read = new TransmissionControlBlock(StateCookie.decode(wire));
        assertEquals(11L, read.getLocalTag());
        assertEquals(22L, read.getPeerTag());
        assertEquals(44L, read.getCumulativeTsn());
        assertEquals(11L, read.getNextTsn());
        assertEquals(5, read.getOutboundChannels().count());
        // The MAC is keyed: a cookie with a digest anyone can compute is refused, and so is a short one.
        byte[] body = ByteCodec.subArray(wire, 0, 26);
        byte[] forged = java.util.Arrays.copyOf(body, 58);
        System.arraycopy(app.StringUtil.digest("SHA-256", body), 0, forged, 26, 32);
        assertNull(StateCookie.decode(forged));
        // A 30-byte slice has the whole body but only 4 digest bytes, so decode refuses it.
        assertNull(StateCookie.decode(ByteCodec.subArray(wire, 0, 30)));
        // Flipping a bit inside the body makes the stored digest disagree with it.
        wire[5] ^= 1;
        assertNull(StateCookie.decode(wire));
    }

    // A padding chunk or parameter takes whole words only.
    @Test
    public void paddingOfAPartWordIsRefused() {
        try {
            // 6 is not a multiple of 4, so the constructor must throw; fail() runs only if no
            // exception is raised.
            new PaddingChunk(6);
            fail();
        } catch (Exception expected) {
        }
        try {
            // Same rule for the parameter: a length of 6 must throw before fail() is reached.
            new SctpPaddingParameter(6);
            fail();
        } catch (Exception expected) {
        }
    }

    // The INIT ACK's state cookie is read wherever it stands among the parameters.
    @Test
    public void initAckCookieAfterAnotherParameterIsRead() {
        StateCookie cookie = new StateCookie(1, 2, 3, 4, 5, 6);
        byte[] ack = new SctpInitAckChunk(1L, 2L, 3, 4, 5L, new StateCookieParameter(cookie),
                new SctpIpv4Parameter[]{new SctpIpv4Parameter("127.0.0.1")}, null, null).toBytes();
        // Keeps the 20 bytes of chunk header and fixed fields, then moves the last 8 bytes, the
        // IPv4 address parameter, ahead of the cookie parameter; the total length and the length
        // field stay unchanged.
        app.ByteBuilder reordered = new app.ByteBuilder(ByteCodec.subArray(ack, 0, 20));
        reordered.append(ByteCodec.subArray(ack, ack.length - 8, 8));
        reordered.append(ByteCodec.subArray(ack, 20, ack.length - 28));
        SctpInitAckChunk read = SctpInitAckChunk.decode(reordered.toBytes());
        assertArrayEquals(cookie.toBytes(), read.getStateCookie().body());
        assertEquals("127.0.0.1", read.getIpv4Addresses()[0].getAddress());
    }
}
