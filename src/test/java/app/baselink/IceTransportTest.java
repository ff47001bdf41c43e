/*
 * Integration tests that drive real ICE agents over loopback against a TURN server. They cover
 * gathering host, server-reflexive and relayed candidates, failed TURN authentication, direct and
 * relayed nomination, learning a peer-reflexive candidate, and unanswered checks. Helpers build
 * each agent from a TransportSocket and record every socket, agent and host candidate for
 * teardown. They also carry candidates between sockets as SDP lines and wait on queues, latches or
 * polling. The pairing tests follow one order: configure both agents, gather host candidates,
 * signal candidates crosswise, start both agents, wait for nomination, then check pairs and
 * traffic.
 */
package app.baselink;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/**
 * ICE over 127.0.0.1 with the coturn of .ci/turn (long-term credentials test/test, realm baselink).
 */
public class IceTransportTest {
    /**
     * Host and port come from the turn.host and turn.port system properties, falling back to
     * loopback and 3478, so the test can reach a server elsewhere.
     */
    private static final IpEndpoint server = new IpEndpoint(System.getProperty("turn.host", "127.0.0.1"), Integer.getInteger("turn.port", 3478));
    private final List<TransportSocket> sockets = new ArrayList<TransportSocket>();
    private final List<Host> agents = new ArrayList<Host>();
    private final List<HostCandidate> hosts = new ArrayList<HostCandidate>();

    /**
     * Runs after every test, passed or failed: agents stop before their sockets close, and each
     * host candidate's connection is closed last.
     */
    @After
    public void close() {
        for (Host agent : agents) agent.stop();
        for (TransportSocket socket : sockets) socket.close("test end", null);
        for (HostCandidate host : hosts) host.getConnection().close();
    }

    /**
     * Sets the socket's own credentials and the peer's, so two agents built with swapped arguments
     * can check each other.
     */
    private Host agent(TransportSocket socket, IceRole role, String ufrag, String password, String remoteUfrag, String remotePassword) {
        socket.setStreamId("audio");
        socket.setLocalIceUfrag(ufrag);
        socket.setLocalIcePassword(password);
        socket.setRemoteIceUfrag(remoteUfrag);
        socket.setRemoteIcePassword(remotePassword);
        // The two roles get distinct tie-breakers, with the controlling side's larger.
        socket.setTieBreaker(role == IceRole.Controlling ? 2 : 1);
        sockets.add(socket);
        Host agent = new Host(socket, role);
        agents.add(agent);
        return agent;
    }

    private HostCandidate host(Host agent) throws Exception {
        HostCandidate host = agent.gatherHost("127.0.0.1", 65535);
        hosts.add(host);
        return host;
    }

    /**
     * Gathers one candidate and returns whatever the done callback delivers: a candidate on
     * success, an error object on failure, or null if nothing arrives within 5 s.
     */
    private static Object gather(Host agent, HostCandidate host, boolean relayed, String password) throws Exception {
        final BlockingQueue<Object> result = new LinkedBlockingQueue<Object>();
        app.Callback done = new app.Callback() { public void invoke(Object a) { result.add(a); } };
        // Relayed gathering authenticates as user "test" with the given password; server-reflexive
        // gathering takes no credentials.
        if (relayed) agent.gatherRelayed(host, server, "test", password, done);
        else agent.gatherServerReflexive(host, server, done);
        return result.poll(5, TimeUnit.SECONDS);
    }

    /** Hands the candidate to the other transport as its SDP line, the way signalling carries it. */
    private static void signal(TransportCandidate local, TransportSocket remote, IceRole role) {
        // The attribute starts with "a=candidate:", which is cut off so that parse gets only the
        // candidate fields.
        String line = local.toMessage().getSdpAttribute();
        // The candidate is created against the receiving socket, so it belongs to that side, and
        // is then added under that side's role.
        remote.addRemoteChannel(TransportCandidate.create(IceCandidate.parse(line.substring("a=candidate:".length())), remote), role);
    }

    private static void awaitNomination(TransportSocket... sockets) throws InterruptedException {
        // Polls every 20 ms with no limit of its own; the test's timeout ends a wait that never
        // succeeds.
        for (TransportSocket socket : sockets) {
            while (socket.getSelectedPair() == null) Thread.sleep(20);
        }
    }

    /** Sends one datagram each way over the selected pairs; returns the candidates that received them. */
    private static Object[] exchange(TransportSocket a, TransportSocket b, HostCandidate hostA, HostCandidate hostB) throws Exception {
        final BlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();
        // Both hosts share one channel, so the queue order tells which side received: the first
        // item after A sends is B's, the second is A's.
        app.Channel capture = new app.Channel() { public void relay(Object data, Object local, Object remote) { received.add(new Object[]{data, local}); } };
        hostA.setChannel(capture);
        hostB.setChannel(capture);
        a.sendData(new byte[]{1});
        // A timed-out poll gives null, and the asserts below then fail with a
        // NullPointerException.
        Object[] atB = received.poll(5, TimeUnit.SECONDS);
        b.sendData(new byte[]{2});
        Object[] atA = received.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(new byte[]{1}, (byte[]) atB[0]);
        assertArrayEquals(new byte[]{2}, (byte[]) atA[0]);
        // Returns the local candidate that received at A, then the one that received at B.
        return new Object[]{atA[1], atB[1]};
    }

    @Test(timeout = 15000)
    public void gathersHostReflexiveAndRelayedCandidates() throws Exception {
        TransportSocket socket = new TransportSocket(1);
        Host agent = agent(socket, IceRole.Controlling, "ua", "pa", "ub", "pb");
        HostCandidate host = host(agent);

        Object srflx = gather(agent, host, false, null);
        assertTrue(String.valueOf(srflx), srflx instanceof ServerReflexiveCandidate);
        // On loopback the server sees the host's own port, so the reflexive port equals it.
        assertEquals(host.getPortNumber(), ((ServerReflexiveCandidate) srflx).getPortNumber());

        Object relay = gather(agent, host, true, "test");
        assertTrue(String.valueOf(relay), relay instanceof RelayedCandidate);
        RelayedCandidate relayed = (RelayedCandidate) relay;
        assertEquals(host.getPortNumber(), relayed.getRelatedEndpoint().getPortNumber());
        // The relayed port belongs to the allocation on the server, so it differs from the host
        // port while the related endpoint keeps the host port.
        assertNotEquals(host.getPortNumber(), relayed.getPortNumber());
        // Host, server-reflexive and relayed make three local channels.
        assertEquals(3, socket.getLocalChannels().length);
        assertEquals("relay", relayed.getDescriptor().getTcpType());

        // The allocation can be refreshed with the learned nonce, then is released.
        final CountDownLatch refreshed = new CountDownLatch(1);
        RefreshRequest refresh = new RefreshRequest();
        refresh.setOnSuccess(new app.Callback() { public void invoke(Object a) { refreshed.countDown(); } });
        refresh.setOnFailure(new app.Callback() { public void invoke(Object a) { } });
        assertTrue(relayed.canRefresh());
        relayed.refresh(refresh);
        assertTrue(refreshed.await(5, TimeUnit.SECONDS));
        final CountDownLatch closed = new CountDownLatch(1);
        relayed.close(new app.Completion(new app.Callback() { public void invoke(Object a) { closed.countDown(); } }, null));
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        // Once close has released the allocation, no refresh is possible.
        assertFalse(relayed.canRefresh());
    }

    @Test(timeout = 15000)
    public void wrongTurnPasswordFailsTheAllocation() throws Exception {
        Host agent = agent(new TransportSocket(1), IceRole.Controlling, "ua", "pa", "ub", "pb");
        Object result = gather(agent, host(agent), true, "wrong");
        assertTrue(String.valueOf(result), result instanceof KnownError);
        // The TURN server answers a bad password with error 401, which KnownError.codeOf reads
        // from the error's class.
        assertEquals(401, KnownError.codeOf(result.getClass()));
    }

    @Test(timeout = 15000)
    public void twoTransportsNominateTheDirectPair() throws Exception {
        TransportSocket a = new TransportSocket(1), b = new TransportSocket(1);
        Host agentA = agent(a, IceRole.Controlling, "ua", "pa", "ub", "pb");
        Host agentB = agent(b, IceRole.Controlled, "ub", "pb", "ua", "pa");
        HostCandidate hostA = host(agentA), hostB = host(agentB);
        // Candidates are signalled crosswise before either agent starts, so both check lists
        // already hold the other side's host when checks begin.
        signal(hostA, b, IceRole.Controlled);
        signal(hostB, a, IceRole.Controlling);

        agentA.start();
        agentB.start();
        awaitNomination(a, b);

        // Each side selects its own host as local and has the other host's port as remote.
        assertSame(hostA, a.getSelectedPair().getLocal());
        assertEquals(hostB.getPortNumber(), a.getSelectedPair().getRemote().getPortNumber());
        assertSame(hostB, b.getSelectedPair().getLocal());
        assertEquals(hostA.getPortNumber(), b.getSelectedPair().getRemote().getPortNumber());
        assertTrue(a.hasConnectedPair() && b.hasConnectedPair());
        // Completed is checked on the controlling side only.
        assertEquals(CheckListState.Completed, a.getCheckList().getState());

        // A's datagram arrives at hostB and B's at hostA, giving {hostA, hostB}.
        assertArrayEquals(new Object[]{hostA, hostB}, exchange(a, b, hostA, hostB));

        // A pair started again right after a stop: the old loop ends and runs the stop's completion.
        CandidatePair pair = a.getSelectedPair();
        final CountDownLatch stopped = new CountDownLatch(1);
        assertTrue(pair.stop(new app.Completion(new app.Callback() { public void invoke(Object x) { stopped.countDown(); } }, null)));
        assertTrue(pair.start());
        assertTrue(stopped.await(3, TimeUnit.SECONDS));
    }

    @Test(timeout = 15000)
    public void aCheckFromAnUnknownAddressTeachesAPeerReflexiveCandidate() throws Exception {
        TransportSocket a = new TransportSocket(1), b = new TransportSocket(1);
        Host agentA = agent(a, IceRole.Controlling, "ua", "pa", "ub", "pb");
        Host agentB = agent(b, IceRole.Controlled, "ub", "pb", "ua", "pa");
        HostCandidate hostA = host(agentA), hostB = host(agentB);
        // Only B's host is signalled to A, so B learns of A only from A's incoming check.
        signal(hostB, a, IceRole.Controlling);

        agentA.start();
        agentB.start();
        awaitNomination(a, b);

        // That check comes from an address B was never told of, so B makes exactly one
        // peer-reflexive candidate, and it becomes the remote of B's selected pair.
        assertEquals(1, b.getRemotePeerReflexiveCandidates().length);
        assertSame(b.getRemotePeerReflexiveCandidates()[0], b.getSelectedPair().getRemote());
        assertEquals(hostA.getPortNumber(), b.getSelectedPair().getRemote().getPortNumber());
    }

    @Test(timeout = 15000)
    public void checksWithTheWrongPasswordGetNoAnswer() throws Exception {
        TransportSocket a = new TransportSocket(1), b = new TransportSocket(1);
        // A holds a wrong remote password for B, so B does not answer A's checks.
        Host agentA = agent(a, IceRole.Controlling, "ua", "pa", "ub", "wrong");
        Host agentB = agent(b, IceRole.Controlled, "ub", "pb", "ua", "pa");
        HostCandidate hostA = host(agentA), hostB = host(agentB);
        signal(hostA, b, IceRole.Controlled);
        signal(hostB, a, IceRole.Controlling);

        agentA.start();
        agentB.start();
        // A fixed 1.5 s wait rather than a poll, since a nomination here would mean failure.
        Thread.sleep(1500);
        assertNull(a.getSelectedPair());
        assertNull(b.getSelectedPair());
        // Unanswered, A's first check is still in progress after that wait rather than failed.
        assertEquals(JobState.InProgress, a.getCheckList().getChecks()[0].getState());
    }

    @Test(timeout = 20000)
    public void twoTransportsNominateThePairThroughTheRelay() throws Exception {
        TransportSocket a = new TransportSocket(1), b = new TransportSocket(1);
        Host agentA = agent(a, IceRole.Controlling, "ua", "pa", "ub", "pb");
        Host agentB = agent(b, IceRole.Controlled, "ub", "pb", "ua", "pa");
        HostCandidate hostA = host(agentA), hostB = host(agentB);
        // Relayed gathering finishes before signalling, so B receives the relayed candidate's
        // line.
        RelayedCandidate relayA = (RelayedCandidate) gather(agentA, hostA, true, "test");
        // Only the relayed candidate of A takes part: its host base stays out of the check list.
        a.removeLocalChannel(hostA);
        signal(relayA, b, IceRole.Controlled);
        signal(hostB, a, IceRole.Controlling);

        agentA.start();
        agentB.start();
        awaitNomination(a, b);

        // A's selected local is the relayed candidate; B sees it as a relayed remote with the
        // allocation's port.
        assertSame(relayA, a.getSelectedPair().getLocal());
        assertSame(hostB, b.getSelectedPair().getLocal());
        assertTrue(b.getSelectedPair().getRemote() instanceof RelayedCandidate);
        assertEquals(relayA.getPortNumber(), b.getSelectedPair().getRemote().getPortNumber());
        // A sends in Send indications to the server; what B sends comes back in Data indications for the relayed candidate.
        assertArrayEquals(new Object[]{relayA, hostB}, exchange(a, b, hostA, hostB));

        // Closing stops the relayed pair's keep-alive, which releases the allocation before done runs.
        final CountDownLatch closed = new CountDownLatch(1);
        a.close("done", new app.Completion(new app.Callback() { public void invoke(Object x) { closed.countDown(); } }, null));
        // The longer wait leaves room for the allocation release that happens before done runs.
        assertTrue(closed.await(8, TimeUnit.SECONDS));
        assertFalse(relayA.canRefresh());
    }
}
