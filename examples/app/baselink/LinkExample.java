/*
 * Runs a loopback link demo: main builds two conferences that share three countdown latches, pairs
 * two LoopProvider instances as each other's peer, and starts the link from one side only. The
 * providers carry signaling across on their own queue threads. Each conference's handlers print
 * every event and count down the latch for that stage. main waits on each latch with a timeout and
 * throws IllegalStateException if a stage stalls, so linking, both sends and unlinking happen
 * strictly in that order.
 */
package app.baselink;

import app.Callback;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Two conferences on 127.0.0.1 linked through an in-process signal provider: each sends an SCTP
 * message and an RTP packet to the other, prints what arrives, then unlinks.
 */
public class LinkExample {

    /** Hands offers, answers and candidates to the other side, in order, on its own thread. */
    static class LoopProvider extends SignalProvider {
        /**
         * Peer id passed as the sender when this side's offers, answers and candidates are
         * delivered to the other side.
         */
        final String self;
        final Conference conference;
        /**
         * Must be set before the conference signals anything; main wires both peers before calling
         * link().
         */
        LoopProvider peer;
        /**
         * One thread runs deliveries in submission order, and daemon status lets the JVM exit
         * without the executor being shut down.
         */
        final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });

        LoopProvider(String self, Conference conference) {
            this.self = self;
            this.conference = conference;
            // Registers this provider so the conference routes its outgoing signaling through it.
            conference.setSignalProvider(this);
        }

        public void sendOfferAnswer(OfferAnswerRequest request) {
            // Only queues the delivery, so the caller returns before the peer handles the offer or
            // answer on the queue thread.
            queue.execute(() -> peer.raiseOfferAnswerReceived(request.getOfferAnswer(), self));
        }

        public void sendCandidate(CandidateRequest request) {
            // Candidates go straight to the peer's conference, tagged with this side's id.
            queue.execute(() -> peer.conference.addCandidate(request.getCandidate(), self));
        }
    }

    /**
     * Builds the same two descriptions for each conference: audio at index 0 with one opus format,
     * and data at index 1. send() reads the streams at these indices.
     */
    static MediaDescription[] media() {
        CodecFormat opus = new CodecFormat();
        opus.setPayloadType(111);
        opus.setEncodingName("opus");
        opus.setClockRate(48000);
        opus.setEncodingParameters("2");
        MediaDescription audio = new MediaDescription();
        audio.setType(MediaType.Audio);
        audio.setProtocol(BrokerOptions.Rtp);
        audio.setFormats(new CodecFormat[] { opus });
        MediaDescription data = new MediaDescription();
        data.setType(MediaType.Application);
        // The data description sets no formats.
        data.setProtocol(BrokerOptions.Sctp);
        return new MediaDescription[] { audio, data };
    }

    /**
     * Each handler prints, then counts down the shared latch for its stage. With two conferences,
     * up and down reach zero after two events each, and received reaches zero after four arrivals.
     */
    static Conference conference(String name, CountDownLatch up, CountDownLatch received, CountDownLatch down) {
        Conference conference = new Conference(media());
        conference.setLocalAddresses(new String[] { "127.0.0.1" });
        conference.addOnLinkUp(new Callback() {
            public void invoke(Object e) {
                System.out.println(name + ": link up to " + ((Ack) e).getLink().getPeerId());
                up.countDown();
            }
        });
        conference.addOnLinkReceiveSctp(new Callback() {
            public void invoke(Object e) {
                ReceiveSctpEvent sctp = (ReceiveSctpEvent) e;
                System.out.println(name + ": SCTP message from " + sctp.getLink().getPeerId() + ": "
                        + new String(sctp.getMessage().getData(), StandardCharsets.UTF_8));
                received.countDown();
            }
        });
        conference.addOnLinkReceiveRtp(new Callback() {
            public void invoke(Object e) {
                ReceiveRtpEvent rtp = (ReceiveRtpEvent) e;
                System.out.println(name + ": RTP packet from " + rtp.getLink().getPeerId() + ", " + rtp.getFormat().getEncodingName()
                        + ", seq " + rtp.getPacket().getSequenceNumber() + ": " + new String(rtp.getPacket().getPayload(), StandardCharsets.UTF_8));
                received.countDown();
            }
        });
        conference.addOnLinkDown(new Callback() {
            public void invoke(Object e) {
                ConnectionState state = (ConnectionState) e;
                // Prints the reason when it is set, otherwise the exception's message.
                System.out.println(name + ": link down to " + state.getLink().getPeerId() + " (" + (state.getReason() != null ? state.getReason() : state.getException().getMessage()) + ")");
                down.countDown();
            }
        });
        return conference;
    }

    static void send(Conference conference, String peerId, String text) {
        // SCTP message on the data stream at index 1, carrying the text as UTF-8.
        SctpMessageArgs message = new SctpMessageArgs(conference.getMediaStreams()[1], 0, new SctpPacketData(text.getBytes(StandardCharsets.UTF_8)));
        message.getMessage().setTsn(51);
        conference.sendToPeer(message, peerId);
        // The RTP bytes are a fixed 12-byte header followed by the UTF-8 text, later parsed with
        // RtpPacket.parse.
        byte[] header = { (byte) 0x80, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 7 };
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[header.length + payload.length];
        System.arraycopy(header, 0, bytes, 0, header.length);
        System.arraycopy(payload, 0, bytes, header.length, payload.length);
        MediaDescription audio = conference.getMediaStreams()[0];
        // Hands the parsed packet to the conference for the peer, together with the audio stream
        // and its first format, the opus one.
        conference.getStatisticsForPeer(audio, audio.getFormats()[0], RtpPacket.parse(bytes), peerId);
    }

    public static void main(String[] args) throws Exception {
        // Counts: 2 link-ups, 4 arrivals (one SCTP message and one RTP packet per side), 2
        // link-downs.
        CountDownLatch up = new CountDownLatch(2);
        CountDownLatch received = new CountDownLatch(4);
        CountDownLatch down = new CountDownLatch(2);
        Conference alice = conference("alice", up, received, down);
        Conference bob = conference("bob", up, received, down);
        LoopProvider a = new LoopProvider("alice", alice);
        LoopProvider b = new LoopProvider("bob", bob);
        // Both peers are set before link() starts the signaling.
        a.peer = b;
        b.peer = a;

        // Only one side calls link, yet main still waits for two link-up events.
        alice.link("bob");
        if (!up.await(20, TimeUnit.SECONDS)) {
            throw new IllegalStateException("The link did not come up.");
        }
        send(alice, "bob", "hello from alice");
        send(bob, "alice", "hello from bob");
        if (!received.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("Not everything arrived.");
        }
        // One side unlinks all, then main waits for link-down on both sides.
        alice.unlinkAll();
        if (!down.await(20, TimeUnit.SECONDS)) {
            throw new IllegalStateException("The link did not go down on both sides.");
        }
    }
}
