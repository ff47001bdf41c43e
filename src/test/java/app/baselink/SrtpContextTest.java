/*
 * Checks SrtpContext and its AES counter cipher: key derivation and keystream against the RFC 3711
 * test vectors, RTP and RTCP round trips in both directions with tamper detection, decryption
 * across a sequence number wrap and after a bad packet, and SCTP packet protection. pair builds
 * two contexts with the local and remote keys swapped, so c[0] encrypts what c[1] decrypts and the
 * reverse.
 */
package app.baselink;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HexFormat;
import org.junit.Test;

public class SrtpContextTest {
    static final byte[] keyA = bytes(16, 1), saltA = bytes(14, 2), keyB = bytes(16, 3), saltB = bytes(14, 4);

    static byte[] bytes(int length, int seed) {
        byte[] b = new byte[length];
        // Gives deterministic bytes that differ by seed, so the four keys and salts are distinct.
        for (int i = 0; i < length; i++) b[i] = (byte) (seed * 31 + i);
        return b;
    }

    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s);
    }

    static RtpPacket rtp(int seq) {
        byte[] p = new byte[32];
        // A 32-byte RTP packet: version 2, payload type 96, the sequence number in bytes 2 and 3,
        // a fixed last SSRC byte, and a 20-byte payload that does not depend on seq, so any two
        // payloads compare equal.
        p[0] = (byte) 0x80; p[1] = 96; p[2] = (byte) (seq >> 8); p[3] = (byte) seq; p[11] = 7;
        for (int i = 12; i < p.length; i++) p[i] = (byte) i;
        return RtpPacket.parse(p);
    }

    static SrtpContext[] pair(CryptoSuite suite) {
        return new SrtpContext[] { new SrtpContext(BrokerOptions.Rtp, suite, keyA, saltA, keyB, saltB),
                new SrtpContext(BrokerOptions.Rtp, suite, keyB, saltB, keyA, saltA) };
    }

    @Test
    public void keyDerivationAndKeystreamMatchRfc3711() {
        AesCounterCipher master = new AesCounterCipher(hex("E1F97A0D3E018BE0D64FA32C06DE4139"), hex("0EC675AD498AFEEBB6960B3AABE6"));
        // Labels 0, 2 and 1 derive the session cipher key, salt and authentication key from the
        // master key and salt.
        assertArrayEquals(hex("C61E7A93744F39EE10734AFE3FF7A087"), master.derive((byte) 0, 16));
        assertArrayEquals(hex("30CBBC08863D8C85D49DB34A9AE1"), master.derive((byte) 2, 14));
        assertArrayEquals(hex("CEBE321F6FF7716B6FD4AB49AF256A156D38BAA4"), master.derive((byte) 1, 20));
        AesCounterCipher session = new AesCounterCipher(hex("2B7E151628AED2A6ABF7158809CF4F3C"), hex("F0F1F2F3F4F5F6F7F8F9FAFBFCFD"));
        // Encrypting 16 zero bytes at index 0 yields the first keystream block itself.
        assertArrayEquals(hex("E03EAD0935C95E80E166B16DD92B4EB4"), session.encrypt(new byte[16], 0, 0));
    }

    @Test
    public void rtpAndRtcpRoundTripBothWaysAndTamperingIsRefused() {
        for (CryptoSuite suite : new CryptoSuite[] { CryptoSuite.Default, CryptoSuite.NullStrong }) {
            SrtpContext[] c = pair(suite);
            for (int side = 0; side < 2; side++) {
                byte[] sent = c[side].encryptRtp(rtp(5));
                // With Default the 20 payload bytes on the wire must differ from the plain
                // payload; with NullStrong they stay unchanged but are still authenticated, as the
                // tamper check shows.
                assertEquals(suite == CryptoSuite.Default, !Arrays.equals(Arrays.copyOfRange(sent, 12, 32), rtp(5).getPayload()));
                byte[] tampered = sent.clone();
                // Byte 20 lies in the payload, so only the authentication tag can catch the
                // change.
                tampered[20] ^= 1;
                assertNull(c[1 - side].decryptRtp(tampered));
                assertArrayEquals(rtp(5).getPayload(), c[1 - side].decryptRtp(sent).getPayload());

                // A 12-byte RTCP sender report: type 200, and a length field of 2 meaning three
                // 32-bit words.
                byte[] report = { (byte) 0x80, (byte) 200, 0, 2, 0, 0, 0, 9, 1, 2, 3, 4 };
                byte[] sentRtcp = c[side].encryptRtcp(RtcpPacket.parseAll(report));
                tampered = sentRtcp.clone();
                tampered[9] ^= 1;
                assertNull(c[1 - side].decryptRtcp(tampered));
                assertArrayEquals(report, RtcpPacket.serializeAll(c[1 - side].decryptRtcp(sentRtcp)));
            }
        }
    }

    @Test
    public void packetsAcrossASequenceWrapPassInAnyOrder() {
        SrtpContext[] c = pair(CryptoSuite.Default);
        byte[][] sent = new byte[4][];
        int[] seqs = { 65534, 65535, 0, 1 };
        for (int i = 0; i < 4; i++) sent[i] = c[0].encryptRtp(rtp(seqs[i]));
        // 65535 arrives late, after the wrap to 0.
        for (int i : new int[] { 0, 2, 1, 3 }) {
            RtpPacket got = c[1].decryptRtp(sent[i]);
            assertNotNull("seq " + seqs[i], got);
            assertArrayEquals(rtp(0).getPayload(), got.getPayload());
        }
    }

    @Test
    public void aJunkPacketDoesNotBreakLaterPackets() {
        SrtpContext[] c = pair(CryptoSuite.Default);
        byte[] late = c[0].encryptRtp(rtp(39000));
        assertNotNull(c[1].decryptRtp(c[0].encryptRtp(rtp(40000))));
        // An unencrypted packet with 10 extra bytes fails authentication; the asserts after it
        // show the failure leaves the receiver's state untouched, so the late 39000 and the next
        // 40001 still decrypt.
        byte[] junk = rtp(7000).toBytes();
        assertNull(c[1].decryptRtp(Arrays.copyOf(junk, junk.length + 10)));
        assertNotNull(c[1].decryptRtp(late));
        assertNotNull(c[1].decryptRtp(c[0].encryptRtp(rtp(40001))));
    }

    @Test
    public void sctpPacketsRoundTripWithAndWithoutEncryption() {
        for (CryptoSuite suite : new CryptoSuite[] { CryptoSuite.Default, CryptoSuite.Null }) {
            SrtpContext[] c = pair(suite);
            Packet packet = new Packet(new CommonHeader(9, 9, 1234L), new Chunk[0]);
            byte[] sent = c[0].encryptSctp(packet);
            // Encrypted, no two packets share a keystream, even the same packet sent twice.
            assertEquals(suite == CryptoSuite.Null, Arrays.equals(sent, c[0].encryptSctp(packet)));
            assertEquals(1234L, c[1].decryptSctp(sent).getHeader().getVerificationTag());
        }
    }
}
