package app.baselink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.Callback;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class LinkConferenceTest {

    /** In-process signalling: delivers to the other side in order, or drops everything. */
    static class Loop extends SignalProvider {
        /**
         * Sent as the sender id with each message, so the receiving conference files the link
         * under this name.
         */
        final String self;
        final Conference conference;
        /**
         * Left null by the constructor and wired by pair() once both sides exist.
         */
        Loop peer;
        /**
         * When set, offers, answers and candidates are discarded without error, so the peer never
         * hears from this side.
         */
        boolean drop;
        /**
         * One daemon thread keeps deliveries in order and lets a test block them all with a single
         * waiting task; being a daemon, it does not keep the JVM alive after the tests.
         */
        final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });

        Loop(String self, Conference conference) {
            this.self = self;
            this.conference = conference;
            // From here on, the conference's outgoing signalling reaches sendOfferAnswer and
            // sendCandidate below.
            conference.setSignalProvider(this);
        }

        public void sendOfferAnswer(OfferAnswerRequest request) {
            if (!drop) {
                // Delivery goes through the peer provider's receive path, tagged with this side's
                // id.
                queue.execute(() -> peer.raiseReceiveOfferAnswer(request.getOfferAnswer(), self, null));
            }
        }

        public void sendCandidate(CandidateRequest request) {
            if (!drop) {
                // Candidates bypass the peer's provider and go straight into its conference under
                // this side's id.
                queue.execute(() -> peer.conference.addCandidate(request.getCandidate(), self));
            }
        }
    }

    /** A conference on 127.0.0.1 whose events land in one queue per kind. */
    static class Side {
        final Conference conference;
        /**
         * Filled by record() for each kind in the constructor, before link() can raise any event.
         */
        final HashMap<String, LinkedBlockingQueue<Object>> events = new HashMap<String, LinkedBlockingQueue<Object>>();
        Loop loop;

        Side(String name, MediaDescription[] media) {
            conference = new Conference(media);
            // Limits gathering to loopback, so both ends find each other without outside
            // networking.
            conference.setLocalAddresses(new String[] { "127.0.0.1" });
            conference.addOnLinkUp(record("up"));
            conference.addOnLinkDown(record("down"));
            conference.addOnLinkOfferAnswer(record("offerAnswer"));
            conference.addOnLinkCandidate(record("candidate"));
            conference.addOnLinkReceiveRtp(record("rtp"));
            conference.addOnLinkReceiveRtcp(record("rtcp"));
            conference.addOnLinkReceiveSctp(record("sctp"));
            loop = new Loop(name, conference);
        }

        /**
         * Registering a kind again replaces its queue, which is how a test adds "sendFailed" for a
         * single message.
         */
        Callback record(String kind) {
            LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
            events.put(kind, queue);
            return new Callback() {
                public void invoke(Object e) {
                    queue.add(e);
                }
            };
        }

        /**
         * Returns the oldest event of that kind, or fails the test with "no <kind> event" once the
         * wait expires.
         */
        Object next(String kind, int seconds) throws InterruptedException {
            Object e = events.get(kind).poll(seconds, TimeUnit.SECONDS);
            assertNotNull("no " + kind + " event", e);
            return e;
        }
    }

    private final ArrayList<Side> sides = new ArrayList<Side>();

    @After
    public void unlink() {
        for (Side side : sides) {
            side.conference.unlinkAll();
        }
    }

    static MediaDescription[] media() {
        return LinkExample.media();
    }

    private Side[] pair() {
        return pair(media(), media());
    }

    private Side[] pair(MediaDescription[] mediaA, MediaDescription[] mediaB) {
        Side a = new Side("A", mediaA);
        Side b = new Side("B", mediaB);
        // Links the two providers crosswise so that whatever A sends reaches B and the reverse.
        a.loop.peer = b.loop;
        b.loop.peer = a.loop;
        sides.add(a);
        sides.add(b);
        return new Side[] { a, b };
    }

    /**
     * A starts the link and both sides must report "up" within 20 seconds each before the pair is
     * returned.
     */
    private Side[] up() throws InterruptedException {
        Side[] s = pair();
        s[0].conference.link("B");
        s[0].next("up", 20);
        s[1].next("up", 20);
        return s;
    }

    /**
     * Builds a minimal 12-byte RTP header: 0x80 means version 2 with no padding, extension or
     * CSRCs; payload type, timestamp and SSRC stay zero; byte 3 makes the sequence number 9. For
     * "x" the result is 13 bytes.
     */
    private static byte[] rtp(String text) {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[12 + payload.length];
        bytes[0] = (byte) 0x80;
        bytes[3] = 9;
        System.arraycopy(payload, 0, bytes, 12, payload.length);
        return bytes;
    }

    /**
     * Uses the conference's second media stream on channel 0; the receiving side later checks that
     * the 51 passed to setTsn comes back from getPacketType.
     */
    private static SctpMessageArgs message(Conference conference, String text) {
        SctpPacketData data = new SctpPacketData(text.getBytes(StandardCharsets.UTF_8));
        data.setTsn(51);
        return new SctpMessageArgs(conference.getMediaStreams()[1], 0, data);
    }

    @Test
    public void configureOrdersMediaAudioVideoRestAndBuildsServerAddress() {
        MediaDescription data = new MediaDescription();
        data.setType(MediaType.Application);
        MediaDescription video = new MediaDescription();
        video.setType(MediaType.Video);
        MediaDescription audio1 = new MediaDescription();
        audio1.setType(MediaType.Audio);
        MediaDescription audio2 = new MediaDescription();
        audio2.setType(MediaType.Audio);
        MediaDescription text = new MediaDescription();
        text.setType(MediaType.Text);
        // Media is passed as data, video, audio1, text, audio2; the assertion expects the audio
        // streams first in their given order, then video, then the others in their given order.
        Conference conference = new Conference("127.0.0.1", 3478, new MediaDescription[] { data, video, audio1, text, audio2 });
        assertArrayEquals(new MediaDescription[] { audio1, audio2, video, data, text }, conference.getMediaStreams());
        assertArrayEquals(new String[] { "127.0.0.1:3478" }, conference.getServerAddresses());
        assertEquals(30000, conference.getTimeout());
        // A peer that was never linked gets false rather than an exception, even with a message
        // built on another conference's stream.
        assertFalse(conference.sendToPeer(message(new Conference(media()), "x"), "nobody"));
        assertEquals(-1, conference.getStatisticsForPeer(audio1, new CodecFormat(), RtpPacket.parse(rtp("x")), "nobody"));
    }

    @Test(timeout = 30000)
    public void linkSendsOfferAnswerAndCandidatesThroughTheProvider() throws Exception {
        Side[] s = pair();
        s[0].conference.link("B");
        // The initiator's event carries the offer and the responder's carries the answer; the
        // answer has to carry setup:active.
        OfferAnswerEvent offer = (OfferAnswerEvent) s[0].next("offerAnswer", 10);
        OfferAnswerEvent answer = (OfferAnswerEvent) s[1].next("offerAnswer", 10);
        assertTrue(offer.getOfferAnswer().isOffer());
        assertFalse(answer.getOfferAnswer().isOffer());
        assertEquals(offer.getLink().getLinkId(), offer.getOfferAnswer().getTieBreaker());
        assertTrue(offer.getOfferAnswer().getSdpMessage().contains("a=ice-ufrag:"));
        assertTrue(answer.getOfferAnswer().getSdpMessage().contains("a=setup:active"));
        // B's candidate event names "A" as the peer, which proves the sender id from Loop reached
        // the link.
        Document candidate = (Document) s[1].next("candidate", 10);
        assertTrue(candidate.getContent().getSdpAttribute().startsWith("a=candidate:"));
        assertEquals("A", candidate.getLink().getPeerId());
        s[0].next("up", 20);
        assertArrayEquals(new String[] { "B" }, s[0].conference.getPeerIds());
    }

    @Test(timeout = 40000)
    public void glareIsSettledByTheTieBreakerAndOneLinkComesUp() throws Exception {
        Side[] s = pair();
        // Each side's delivery thread is parked on this latch, so both link() calls send offers
        // before either one is delivered and the offers cross.
        CountDownLatch hold = new CountDownLatch(1);
        for (Side side : s) {
            side.loop.queue.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                }
            });
        }
        s[0].conference.link("B");
        s[1].conference.link("A");
        hold.countDown();
        s[0].next("up", 30);
        s[1].next("up", 30);
        LinkEventSource a = s[0].conference.getLink("B");
        LinkEventSource b = s[1].conference.getLink("A");
        // After glare exactly one end of each link offers; the other end's "down" event has to
        // show that it switched roles.
        assertTrue(a.isOffer() != b.isOffer());
        assertTrue(a.isUp() && b.isUp());
        // The side whose tie breaker is not greater gave its offering link up.
        ConnectionState yielded = (ConnectionState) s[a.isOffer() ? 1 : 0].next("down", 1);
        assertTrue(yielded.isSwitchingRoles());
    }

    @Test(timeout = 10000)
    public void peerThatNeverAnswersTimesOutWithItsReason() throws Exception {
        Side[] s = pair();
        Conference conference = s[0].conference;
        // With nothing delivered, B never answers, and the link can only end through the
        // 1.5-second timeout.
        s[0].loop.drop = true;
        conference.setTimeout(1500);
        // With a limit of one link, link("C") is refused and only "B" stays among the peer ids.
        conference.setMaxLinks(1);
        conference.setShuffleEnabled(true);
        conference.setServerAddresses(new String[] { "stun:127.0.0.1:1", "stun:127.0.0.1:2", "stun:127.0.0.1:3" });
        conference.setServerUsernames(new String[] { "u1", "u2" });
        conference.link("B");
        conference.link("C");
        assertArrayEquals(new String[] { "B" }, conference.getPeerIds());
        // Shuffled servers keep their own credentials; missing ones are padded with "".
        LinkEventSource link = conference.getLink("B");
        for (int i = 0; i < 3; i++) {
            String url = link.getServerAddresses()[i];
            assertEquals(url.endsWith("3") ? "" : "u" + url.charAt(url.length() - 1), link.getServerUsernames()[i]);
        }
        // Nothing is sent before the link is up.
        SctpMessageArgs args = message(conference, "early");
        args.setOnFailure(s[0].record("sendFailed"));
        // sendToPeer accepts the message for a known peer and returns true; the refusal only
        // arrives through the failure callback.
        assertTrue(conference.sendToPeer(args, "B"));
        assertEquals("Link is not open.", ((SctpSendFailedArgs) s[0].next("sendFailed", 1)).getException().getMessage());
        assertEquals(-1, conference.getStatisticsForPeer(conference.getMediaStreams()[0], conference.getMediaStreams()[0].getFormats()[0], RtpPacket.parse(rtp("x")), "B"));
        // Eight seconds leaves room after the 1.5-second timeout for the down event, which has to
        // be marked as timed out.
        ConnectionState down = (ConnectionState) s[0].next("down", 8);
        assertTrue(down.isTimedOut());
        assertTrue(down.getException().getMessage().contains("The peer could not be reached."));
        assertFalse(conference.hasLink("B"));
    }

    @Test(timeout = 30000)
    public void linksComeUpWithDtlsSrtpAndSctpOnTheNominatedPair() throws Exception {
        Side[] s = up();
        for (Side side : s) {
            // On each side the first worker holds the SRTP context and the second the finished
            // SCTP association; both have a selected ICE pair and a completed DTLS handshake.
            LinkEventSource link = side.conference.getLinks()[0];
            assertTrue(link.isRunning() && link.isConnected());
            assertEquals(111, link.getStreams()[0].getFormats()[0].getPayloadType());
            for (Worker worker : link.getWorkers()) {
                assertNotNull(worker.getSocket().getSelectedPair());
                assertEquals(DtlsState.Finished, worker.getSocket().getDtlsState());
            }
            assertNotNull(link.getWorkers()[0].getSocket().getSrtpContext());
            assertEquals(AssociationState.Finished, link.getWorkers()[1].getSocket().getHandshakeState());
        }
    }

    @Test(timeout = 30000)
    public void sctpRtpAndRtcpArriveBothWays() throws Exception {
        Side[] s = up();
        // Round 0 sends from A to B and round 1 from B to A, each over SCTP, RTP and RTCP.
        for (int i = 0; i < 2; i++) {
            Conference from = s[i].conference;
            String peer = i == 0 ? "B" : "A";
            MediaDescription audio = from.getMediaStreams()[0];
            assertTrue(from.sendToPeer(message(from, "sctp " + i), peer));
            // A positive result shows the RTP packet went to that peer; -1 was returned before the
            // link was up.
            assertTrue(from.getStatisticsForPeer(audio, audio.getFormats()[0], RtpPacket.parse(rtp("rtp " + i)), peer) > 0);
            // Eight bytes form one RTCP receiver report (packet type 201, length field 1, meaning
            // two 32-bit words); getStatistics returns a map keyed by peer id.
            assertTrue((Integer) from.getStatistics(audio, RtcpPacket.parseAll(new byte[] { (byte) 0x80, (byte) 201, 0, 1, 0, 0, 0, 5 })[0]).get(peer) > 0);
            Side to = s[1 - i];
            ReceiveSctpEvent sctp = (ReceiveSctpEvent) to.next("sctp", 10);
            assertEquals("sctp " + i, new String(sctp.getMessage().getData(), StandardCharsets.UTF_8));
            assertEquals(51, sctp.getPacketType());
            ReceiveRtpEvent rtp = (ReceiveRtpEvent) to.next("rtp", 10);
            assertEquals("rtp " + i, new String(rtp.getPacket().getPayload(), StandardCharsets.UTF_8));
            assertEquals("opus", rtp.getFormat().getEncodingName());
            assertEquals(1, ((ReceiveRtcpEvent) to.next("rtcp", 10)).getPackets().length);
        }
    }

    @Test(timeout = 40000)
    public void unlinkFiresLinkDownOnBothSides() throws Exception {
        Side[] s = up();
        LinkEventSource link = s[0].conference.getLink("B");
        // The reason passed to unlinkWithReason has to show up in the local down event.
        assertTrue(s[0].conference.unlinkWithReason("B", "done"));
        ConnectionState local = (ConnectionState) s[0].next("down", 5);
        assertEquals("done", local.getReason());
        // Waits up to 50 polls of 100 ms, or five seconds, for the link to finish closing.
        for (int i = 0; i < 50 && !link.isClosed(); i++) {
            Thread.sleep(100);
        }
        assertTrue(link.isClosed() && !link.isClosing());
        // The remote end has to see its own down event and drop its link to "A".
        ConnectionState remote = (ConnectionState) s[1].next("down", 30);
        assertEquals("A", remote.getLink().getPeerId());
        assertFalse(s[1].conference.hasLink("A"));
    }

    @Test(timeout = 40000)
    public void linkThroughTheTurnRelayComesUpAndCarriesAMessage() throws Exception {
        Side[] s = pair();
        for (Side side : s) {
            Conference conference = side.conference;
            conference.setServerAddresses(new String[] { "turn:" + System.getProperty("turn.host", "127.0.0.1") + ":" + Integer.getInteger("turn.port", 3478) });
            conference.setServerUsernames(new String[] { "test" });
            conference.setServerPasswords(new String[] { "test" });
            conference.setServerTokens(new String[] { "baselink" });
            // Without private or public candidates only relayed ones remain, so B's first
            // candidate has to be of type Relay.
            conference.setAddPrivateCandidates(false);
            conference.setAddPublicCandidates(false);
        }
        s[0].conference.link("B");
        Document relay = (Document) s[1].next("candidate", 10);
        assertEquals(CandidateType.Relay, relay.getContent().getType());
        s[0].next("up", 20);
        s[1].next("up", 20);
        // The SCTP worker's selected pair must have a relayed candidate on at least one end.
        CandidatePair pair = s[0].conference.getLink("B").getWorkers()[1].getSocket().getSelectedPair();
        assertTrue(pair.getLocal() instanceof RelayedCandidate || pair.getRemote() instanceof RelayedCandidate);
        assertTrue(s[0].conference.sendToPeer(message(s[0].conference, "relayed"), "B"));
        assertEquals("relayed", new String(((ReceiveSctpEvent) s[1].next("sctp", 10)).getMessage().getData(), StandardCharsets.UTF_8));
    }

    @Test(timeout = 20000)
    public void descriptionWithOtherStreamsFailsTheAcceptAndUnlinks() throws Exception {
        // B is configured with a single stream while A offers two, so B's accept fails and B tears
        // the link down.
        Side[] s = pair(media(), new MediaDescription[] { media()[1] });
        Side a = s[0], b = s[1];
        a.conference.link("B");
        ConnectionState down = (ConnectionState) b.next("down", 10);
        assertTrue(down.getException().getMessage().contains("2 media streams where 1 are configured"));
        assertFalse(b.conference.hasLink("A"));
    }
}
