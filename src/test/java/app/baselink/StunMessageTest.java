/*
 * Parses the RFC 5769 STUN test vectors and messages built here, checking attribute values,
 * MESSAGE-INTEGRITY, FINGERPRINT, padding and the refusal of malformed input. StunMessage.parse
 * returns null for anything it does not take as STUN. A failed integrity check still yields a
 * parsed message, and only verify returns false.
 */
package app.baselink;

import static org.junit.Assert.*;

import java.util.HexFormat;
import org.junit.Test;

public class StunMessageTest {
    // RFC 5769 sections 2.1 to 2.3 (padding of SOFTWARE and USERNAME is spaces there).
    static final byte[] request = hex("000100582112a442b7e7a701bc34d686fa87dfae802200105354554e207465737420636c69656e74"
            + "002400046e0001ff80290008932ff9b151263b36000600096576746a3a6836765920202000080014"
            + "9aeaa70cbfd8cb56781ef2b5b2d3f249c1b571a280280004e57a3bcf");
    static final byte[] response4 = hex("0101003c2112a442b7e7a701bc34d686fa87dfae8022000b7465737420766563746f7220"
            + "002000080001a147e112a643000800142b91f599fd9e90c38c7489f92af9ba53f06be7d780280004c07d4c96");
    static final byte[] response6 = hex("010100482112a442b7e7a701bc34d686fa87dfae8022000b7465737420766563746f7220"
            + "002000140002a1470113a9faa5d3f179bc25f4b5bed2b9d9"
            + "00080014a382954e4be67bf11784c97c8292c275bfe3ed4180280004c8fb0b4c");
    /**
     * The short-term key the vectors' MESSAGE-INTEGRITY was computed with; verify takes this
     * derived key, not the password itself.
     */
    static final byte[] key = CredentialUtil.deriveKey("VOgYmcXo6WrTqBz/QlBxDz");

    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s);
    }

    @Test
    public void rfc5769VectorsParseAndVerify() {
        StunMessage m = StunMessage.parse(request);
        assertTrue(m instanceof RequestMessage);
        assertTrue(m.getMessageIntegrity().verify(key));
        // A password that differs only in its last character must fail the same check.
        assertFalse(m.getMessageIntegrity().verify(CredentialUtil.deriveKey("VOoXazZo0ZxTqFa/ItCaWa")));
        assertEquals("evtj:h6vY", ((TextAttribute) m.getAttribute(StunAttribute.Username)).getText());
        assertEquals(0x6e0001ffL, m.getPriority().getNumber());
        assertEquals(0x932ff9b151263b36L, ((NumberAttribute) m.getAttribute(StunAttribute.IceControlled)).getNumber());
        StunMessage r4 = StunMessage.parse(response4);
        assertEquals(MessageClass.SuccessResponse, r4.getMessageClass());
        assertTrue(r4.getMessageIntegrity().verify(key));
        assertEquals("192.0.2.1", r4.getXorMappedAddress().getHost());
        // The mapped address is XORed on the wire; these are the values after undoing it.
        assertEquals(32853, r4.getXorMappedAddress().getPort());
        StunMessage r6 = StunMessage.parse(response6);
        assertTrue(r6.getMessageIntegrity().verify(key));
        assertEquals(IpEndpoint.parse("2001:db8:1234:5678:11:2233:4455:6677"), r6.getXorMappedAddress().getHost());
    }

    @Test
    public void tamperingIsCaught() {
        byte[] bad = request.clone();
        bad[70] ^= 1; // inside USERNAME: the FINGERPRINT no longer matches, so it is not STUN
        assertNull(StunMessage.parse(bad));

        RequestMessage m = new RequestMessage();
        m.addAttribute(new UsernameAttribute("a:b"));
        m.addAttribute(new IntegrityAttribute(key));
        byte[] bytes = m.toBytes();
        assertTrue(StunMessage.parse(bytes).getMessageIntegrity().verify(key));
        // Byte 24 is the first value byte of USERNAME, after the 20-byte header and the 4-byte
        // attribute header; with no FINGERPRINT the message still parses, but integrity no longer
        // matches.
        bytes[24] ^= 1;
        assertFalse(StunMessage.parse(bytes).getMessageIntegrity().verify(key));

        RequestMessage late = new RequestMessage();
        late.addAttribute(new FingerprintAttribute());
        late.addAttribute(new UsernameAttribute("a:b"));
        // FINGERPRINT must be the last attribute, so one followed by USERNAME makes parse return
        // null.
        assertNull(StunMessage.parse(late.toBytes()));
    }

    @Test
    public void roundTripPadsAttributes() {
        RequestMessage m = new RequestMessage();
        m.addAttribute(new UsernameAttribute("abcde"));
        m.addAttribute(new UseCandidateAttribute());
        m.addAttribute(new ErrorCodeAttribute(487, "x"));
        m.addAttribute(new AddressAttribute("::1", 4000, m.getTransactionId()));
        m.addAttribute(new PriorityAttribute(0xFFFFFFFEL));
        m.addAttribute(new IceControllingAttribute(-2));
        m.addAttribute(new IntegrityAttribute(key));
        m.addAttribute(new FingerprintAttribute());
        byte[] bytes = m.toBytes();
        // Every attribute is padded to 4 bytes, so the whole message is a multiple of 4.
        assertEquals(0, bytes.length % 4);
        // The header length field counts everything after the 20-byte header.
        assertEquals(bytes.length - 20, ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF));
        // USERNAME header: type 0x0006 and length 5, the unpadded length.
        assertEquals(0x00060005, java.nio.ByteBuffer.wrap(bytes, 20, 4).getInt());
        // Bytes 29 to 31 are the three padding bytes after the 5-byte value at 24 to 28, and they
        // must be zero.
        assertEquals(0, bytes[29] | bytes[30] | bytes[31]);
        StunMessage p = StunMessage.parse(bytes);
        assertArrayEquals(m.getTransactionId(), p.getTransactionId());
        assertEquals("abcde", ((TextAttribute) p.getAttribute(StunAttribute.Username)).getText());
        assertNotNull(p.getUseCandidate());
        assertEquals(487, p.getErrorCode().getCode());
        // The IPv6 loopback comes back in full, uncompressed form.
        assertEquals("0:0:0:0:0:0:0:1", p.getAddressAttribute().getHost());
        assertEquals(4000, p.getAddressAttribute().getPort());
        assertEquals(0xFFFFFFFEL, p.getPriority().getNumber());
        // The ICE-CONTROLLING number is 64 bits wide, so -2 survives as -2L.
        assertEquals(-2L, ((NumberAttribute) p.getAttribute(StunAttribute.IceControlling)).getNumber());
        assertTrue(p.getMessageIntegrity().verify(key));
    }

    @Test
    public void nonStunIsNull() {
        // 0x80 sets a top bit that STUN keeps at zero.
        assertNull(StunMessage.parse(new byte[] { (byte) 0x80, 0, 0, 1 }));
        assertNull(StunMessage.parse(new byte[20])); // no magic cookie
        byte[] bytes = new RequestMessage().toBytes();
        assertNotNull(StunMessage.parse(bytes));
        // Four extra bytes that the header's length field does not account for.
        assertNull(StunMessage.parse(java.util.Arrays.copyOf(bytes, 24))); // length field disagrees
        byte[] cut = java.util.Arrays.copyOf(bytes, 28);
        // Sets the message length to 8 so the 28 bytes agree with it; cut[22], the high byte of
        // the first attribute's length, then makes that attribute run past the end.
        cut[3] = 8;
        cut[22] = 9; // attribute longer than the message
        assertNull(StunMessage.parse(cut));
    }
}
