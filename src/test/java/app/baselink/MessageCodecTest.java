/*
 * Checks that MessageCodec and Document encode a value and parse it back unchanged, covering
 * offers and answers, ICE candidates, media descriptions with codec formats, and connection state
 * flags. Each test builds a value, round-trips it through the JSON text, and compares fields; two
 * tests also pin details of the encoding itself, such as key names, the prefix the codec adds to a
 * candidate, or what happens to invalid field values.
 */
package app.baselink;

import static org.junit.Assert.*;

import org.junit.Test;

import app.NullableInteger;

public class MessageCodecTest
{
    private static SessionDescription description(boolean offer)
    {
        SessionDescription d = new SessionDescription();
        // The CRLF line breaks and the quoted session name make the round trip pass through JSON
        // string escaping.
        d.setSdpMessage("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=\"x\"\r\n");
        d.setTieBreaker("b5d7");
        d.setOffer(offer);
        return d;
    }

    @Test
    public void offerAndAnswerRoundTrip()
    {
        // The request encoding has to carry the SDP text, tie breaker and offer flag unchanged.
        AcceptArgs offer = MessageCodec.parseOfferAnswerRequest(MessageCodec.encodeOfferAnswerRequest(new AcceptArgs(description(true))));
        assertEquals("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=\"x\"\r\n", offer.getOfferAnswer().getSdpMessage());
        assertEquals("b5d7", offer.getOfferAnswer().getTieBreaker());
        assertTrue(offer.getOfferAnswer().isOffer());

        OfferAnswerEvent e = new OfferAnswerEvent();
        e.setOfferAnswer(description(false));
        String json = MessageCodec.encodeOfferAnswerUpdate(e);
        // The update encoding wraps the description under an "offerAnswer" key that comes first.
        assertTrue(json, json.startsWith("{\"offerAnswer\":{\"sdpMessage\":"));
        SessionDescription answer = MessageCodec.parseOfferAnswerUpdate(json).getOfferAnswer();
        assertFalse(answer.isOffer());
        assertEquals("b5d7", answer.getTieBreaker());
    }

    @Test
    public void candidateMessageRoundTrips()
    {
        Candidate c = new Candidate();
        // The attribute is given without "a="; the parsed copy has the prefix, and its type is
        // read from "typ relay".
        c.setSdpAttribute("candidate:1 1 udp 2130706431 127.0.0.1 5000 typ relay");
        c.setSdpMediaIndex(new NullableInteger(1));
        Document d = new Document();
        d.setContent(c);
        Document back = Document.parse(d.format());
        assertEquals("a=candidate:1 1 udp 2130706431 127.0.0.1 5000 typ relay", back.getContent().getSdpAttribute());
        assertEquals(1, back.getContent().getSdpMediaIndex().getValue());
        assertEquals(CandidateType.Relay, back.getContent().getType());

        // An empty candidate comes back with a null attribute and an unset media index rather than
        // defaults.
        Candidate[] list = MessageCodec.parseIceCandidates(MessageCodec.encodeIceCandidates(new Candidate[] { new Candidate() }));
        assertNull(list[0].getSdpAttribute());
        assertFalse(list[0].getSdpMediaIndex().hasValue());
        // The JSON literal null parses to a null Document rather than an empty one.
        assertNull(Document.parse("null"));
    }

    @Test
    public void mediaDescriptionWithFormatsRoundTrips()
    {
        CodecFormat opus = new CodecFormat();
        opus.setPayloadType(111);
        opus.setEncodingName("opus");
        opus.setClockRate(48000);
        opus.setEncodingParameters("2");
        // PCMU has no payload type and no encoding parameters set, so the null check below shows
        // that unset parameters stay null.
        CodecFormat pcmu = new CodecFormat();
        pcmu.setEncodingName("PCMU");
        pcmu.setClockRate(8000);
        MediaDescription m = new MediaDescription();
        m.setType(MediaType.Audio);
        m.setProtocol(BrokerOptions.Rtp);
        m.setRtpMode(RtpMode.Extended);
        m.setOfferDtls(true);
        m.setMultiplexRtpRtcp(true);
        m.setEncryptionModes(new CryptoSuite[] { CryptoSuite.Aes128Weak, CryptoSuite.NullStrong });
        m.setFormats(new CodecFormat[] { opus, pcmu });
        m.setMaxQueuedPackets(64);
        m.setEncryptionRole(SetupRole.Passive);

        MediaDescription[] back = MessageCodec.parseMediaDescriptions(MessageCodec.encodeMediaDescriptions(new MediaDescription[] { m }));
        MediaDescription b = back[0];
        assertEquals(MediaType.Audio, b.getType());
        assertEquals(BrokerOptions.Rtp, b.getProtocol());
        assertEquals(RtpMode.Extended, b.getRtpMode());
        assertTrue(b.isOfferDtls() && b.isMultiplexRtpRtcp());
        assertArrayEquals(new CryptoSuite[] { CryptoSuite.Aes128Weak, CryptoSuite.NullStrong }, b.getEncryptionModes());
        assertEquals(64, b.getMaxQueuedPackets());
        assertEquals(SetupRole.Passive, b.getEncryptionRole());
        assertEquals(2, b.getFormats().length);
        assertEquals("111 opus 48000 2", b.getFormats()[0].getPayloadType() + " " + b.getFormats()[0].getEncodingName() + " "
                + b.getFormats()[0].getClockRate() + " " + b.getFormats()[0].getEncodingParameters());
        assertNull(b.getFormats()[1].getEncodingParameters());
        // findMatch has to return the parsed opus instance itself, which matches by format even
        // though it is a different object.
        assertSame(b.getFormats()[0], opus.findMatch(b.getFormats()));
    }

    @Test
    public void badFieldsAreDroppedAndStateFlagsKeepTheirNames()
    {
        // An unknown type becomes null and a non-numeric count becomes 0 without failing the rest
        // of the parse; "sctp" still maps to BrokerOptions.Sctp.
        MediaDescription m = MessageCodec.parseMediaDescription("{\"type\":\"hologram\",\"protocol\":\"sctp\",\"maxQueuedPackets\":\"many\"}");
        assertNull(m.getType());
        assertEquals(BrokerOptions.Sctp, m.getProtocol());
        assertEquals(0, m.getMaxQueuedPackets());

        ConnectionState s = new ConnectionState();
        s.setSwitchingRoles(true);
        s.setNewOfferReceived(true);
        s.setException(new Exception("Peer is offering new link."));
        String json = MessageCodec.encodeConnectionState(s);
        // The expected JSON fixes key order and names: only the role-switch flag is written as
        // "isSwitchingRoles", and the exception is reduced to its message.
        assertEquals("{\"exceptionMessage\":\"Peer is offering new link.\",\"timedOut\":false,\"isSwitchingRoles\":true,"
                + "\"deadStreamDetected\":false,\"relayFailureDetected\":false,\"newOfferReceived\":true}", json);
        ConnectionState back = MessageCodec.parseConnectionState(json);
        assertTrue(back.isSwitchingRoles() && back.isNewOfferReceived() && !back.isTimedOut());
        assertEquals("Peer is offering new link.", back.getException().getMessage());
    }
}
