package app.baselink;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/**
 * Two SCTP associations over two TransportSockets on 127.0.0.1 (ICE host pair, then DTLS, then SCTP).
 */
public class SctpAssociationTest {
    /**
     * Everything created is recorded here so close() can release it even when a test fails partway
     * through.
     */
    private final List<Host> agents = new ArrayList<Host>();
    private final List<TransportSocket> sockets = new ArrayList<TransportSocket>();
    private final List<HostCandidate> hosts = new ArrayList<HostCandidate>();

    @After
    public void close() {
        for (Host agent : agents) agent.stop();
        for (TransportSocket socket : sockets) socket.close("test end", null);
        for (HostCandidate host : hosts) host.getConnection().close();
    }

    /**
     * For example, a 3000-byte message starting "big" with tsn 53 that is marked complete becomes
     * "bigxxxxx/3000/53/true".
     */
    private static String text(SctpPacketData m) {
        return new String(m.getData()).substring(0, Math.min(8, m.getData().length)) + "/" + m.getData().length + "/" + m.getTsn() + "/" + m.isComplete();
    }

    /**
     * The value given as ppid goes through setTsn, and the unordered flag through setComplete; the
     * receiver's text() reads both back.
     */
    private static SctpMessageArgs message(int channel, String text, long ppid, boolean unordered, BlockingQueue<Object> outcomes) {
        SctpPacketData data = new SctpPacketData(text.getBytes());
        data.setTsn(ppid);
        data.setComplete(unordered);
        SctpMessageArgs args = new SctpMessageArgs(null, channel, data);
        args.setOnSuccess(new app.Callback() { public void invoke(Object a) { outcomes.add("sent"); } });
        args.setOnFailure(new app.Callback() { public void invoke(Object a) { outcomes.add(((SctpSendFailedArgs) a).getException()); } });
        return args;
    }

    /**
     * Passwords come from the ufrags ("pwd-ua"), so each side can work out its peer's password
     * from the ufrag alone.
     */
    private TransportSocket transport(IceRole role, SetupRole setup, String ufrag, String remoteUfrag, KeyMaterial own, KeyMaterial peer,
                                      BlockingQueue<String> received, app.Timer failureTimer) {
        TransportSocket socket = new TransportSocket(1);
        socket.setStreamId("data");
        socket.setLocalIceUfrag(ufrag);
        socket.setLocalIcePassword("pwd-" + ufrag);
        socket.setRemoteIceUfrag(remoteUfrag);
        socket.setRemoteIcePassword("pwd-" + remoteUfrag);
        // The controlling side gets the larger tie breaker, 2 against 1.
        socket.setTieBreaker(role == IceRole.Controlling ? 2 : 1);
        socket.setProtocol(BrokerOptions.Sctp);
        socket.setRtcpMux(true);
        socket.setSctpPort(5000);
        socket.setSctpStreams(4);
        socket.setPacketFilter(new app.ControlListener() {
            public void invoke(Object data, Object channel) { received.add(channel + ":" + text((SctpPacketData) data)); }
        });
        socket.setCryptoSuiteSelected(new app.Callback() { public void invoke(Object suite) { } });
        // All timers except the failure timer do nothing; the caller supplies the failure timer,
        // and the responder uses it as its open hook.
        app.Timer none = new app.Timer() { public void trigger() { } };
        socket.setDeadStreamTimer(none);
        socket.setKeyExchangeTimer(none);
        socket.setNegotiationTimer(none);
        socket.setFailureTimer(failureTimer);
        socket.setRemoteHashName("SHA-256");
        // Each side expects the other side's KeyMaterial fingerprint, so DTLS completes only
        // between these two sockets.
        socket.setRemoteFingerprint(peer.getFingerprint());
        socket.setDtlsParameters(setup, role, new CryptoSuite[]{CryptoSuite.Default}, own);
        sockets.add(socket);
        return socket;
    }

    private HostCandidate start(TransportSocket socket, IceRole role) throws Exception {
        Host agent = new Host(socket, role);
        agents.add(agent);
        HostCandidate host = agent.gatherHost("127.0.0.1", 65535);
        hosts.add(host);
        return host;
    }

    private static void signal(TransportCandidate local, TransportSocket remote, IceRole role) {
        // Strips "a=candidate:" before parsing, because IceCandidate.parse takes the bare
        // attribute value.
        String line = local.toMessage().getSdpAttribute();
        remote.addRemoteChannel(TransportCandidate.create(IceCandidate.parse(line.substring("a=candidate:".length())), remote), role);
    }

    /**
     * Each of the next count outcomes must be "sent" within 10 seconds; an exception or a timeout
     * fails the test.
     */
    private static void awaitAll(BlockingQueue<Object> outcomes, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            assertEquals("sent", outcomes.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test(timeout = 30000)
    public void associationsSetUpAndCarryOrderedUnorderedAndFragmentedMessagesBothWays() throws Exception {
        KeyMaterial keyA = new KeyMaterial(), keyB = new KeyMaterial();
        BlockingQueue<String> atA = new LinkedBlockingQueue<String>(), atB = new LinkedBlockingQueue<String>();
        BlockingQueue<Object> outcomes = new LinkedBlockingQueue<Object>();
        // A one-element holder lets the timer below use socket b, which is created after the
        // timer.
        TransportSocket[] responder = new TransportSocket[1];
        // The responder sends as soon as its association is established, before its COOKIE ACK is out.
        app.Timer onOpen = new app.Timer() {
            public void trigger() {
                // The hook checks the handshake state, so the greeting is queued only once B's
                // association is established.
                if (responder[0].getHandshakeState() == AssociationState.Finished) {
                    responder[0].enqueueSctp(message(0, "greeting", 51, false, outcomes));
                }
            }
        };
        TransportSocket a = transport(IceRole.Controlling, SetupRole.Active, "ua", "ub", keyA, keyB, atA, new app.Timer() { public void trigger() { } });
        TransportSocket b = responder[0] = transport(IceRole.Controlled, SetupRole.Passive, "ub", "ua", keyB, keyA, atB, onOpen);
        HostCandidate hostA = start(a, IceRole.Controlling), hostB = start(b, IceRole.Controlled);
        signal(hostA, b, IceRole.Controlled);
        signal(hostB, a, IceRole.Controlling);
        agents.get(0).start();
        agents.get(1).start();

        // A has to receive the 8-byte greeting on channel 0 even though B sent it before its
        // COOKIE ACK went out.
        assertEquals("0:greeting/8/51/false", atA.poll(10, TimeUnit.SECONDS));
        awaitAll(outcomes, 1);
        assertEquals(AssociationState.Finished, a.getHandshakeState());

        // 3 + 2997 = 3000 bytes, sent in both directions to make the message travel in fragments.
        String big = "big" + "x".repeat(2997);
        a.enqueueSctp(message(0, "one", 51, false, outcomes));
        a.enqueueSctp(message(0, "two", 51, false, outcomes));
        a.enqueueSctp(message(1, big, 53, true, outcomes));
        b.enqueueSctp(message(1, big, 50, false, outcomes));
        b.enqueueSctp(message(2, "u", 51, true, outcomes));
        // Five messages were queued in total, three from A and two from B, and all must be
        // acknowledged.
        awaitAll(outcomes, 5);

        List<String> gotB = new ArrayList<String>(), gotA = new ArrayList<String>();
        for (int i = 0; i < 3; i++) gotB.add(atB.poll(5, TimeUnit.SECONDS));
        for (int i = 0; i < 2; i++) gotA.add(atA.poll(5, TimeUnit.SECONDS));
        // Only the two ordered messages on channel 0 must keep their relative order; the other
        // messages only have to arrive.
        assertTrue(gotB.toString(), gotB.indexOf("0:one/3/51/false") >= 0 && gotB.indexOf("0:one/3/51/false") < gotB.indexOf("0:two/3/51/false"));
        assertTrue(gotB.toString(), gotB.contains("1:bigxxxxx/3000/53/true"));
        assertTrue(gotA.toString(), gotA.contains("1:bigxxxxx/3000/50/false") && gotA.contains("2:u/1/51/true"));

        // Closing before the (delayed) SACK fails what is not acknowledged.
        a.enqueueSctp(message(0, "late", 51, false, outcomes));
        // Closing right after queueing leaves "late" unacknowledged, so its outcome has to be an
        // exception instead of "sent".
        a.close("end", null);
        Object late = outcomes.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(late), late instanceof Exception);
    }

    // Before the association is established a message is refused through its request, not thrown.
    @Test(timeout = 5000)
    public void sendBeforeEstablishedReportsFailure() throws Exception {
        BlockingQueue<Object> outcomes = new LinkedBlockingQueue<Object>();
        // The association is built directly, with no handshake, so it is never established when
        // send() is called.
        Association association = new Association(new TransportSocket(1), 1, 1, 100L, null, null);
        association.send(message(0, "early", 51, false, outcomes));
        Object outcome = outcomes.poll(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(outcome), outcome instanceof Exception);
    }
}
