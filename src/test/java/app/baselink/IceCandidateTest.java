/*
 * Tests writing and parsing candidate lines, creating typed transport candidates from parsed
 * lines, candidate and pair priorities, and address helpers. Each candidate is round-tripped
 * through its text form. Created candidates are checked against the fields they were parsed from.
 */
package app.baselink;

import static org.junit.Assert.*;

import org.junit.Test;

public class IceCandidateTest {
    private static IceCandidate reparse(IceCandidate candidate) {
        // Round-trips through text: write with toString, end the line with a newline, and parse it
        // back.
        return (IceCandidate) new BindingRequestParser().parse(new ParsedLine(candidate.toString() + "\n"));
    }

    @Test
    public void writeAndParseRoundTrip() {
        IceCandidate host = reparse(new IceCandidate("f1", 1, 2130706431L, "127.0.0.1", 5000, IceCandidateTypes.typeHost()));
        assertEquals("f1", host.getFoundation());
        assertEquals(1, host.getComponentId());
        // No protocol was given, so the line carries udp as the default.
        assertEquals("udp", host.getProtocol());
        assertEquals(2130706431L, host.getPriority());
        assertEquals("127.0.0.1", host.getAddress());
        assertEquals(5000, host.getPort());
        // The candidate type name comes back through getTcpType.
        assertEquals("host", host.getTcpType());
        // A host candidate writes no related address, so it parses back as null.
        assertNull(host.getRelatedAddress());

        IceCandidate relay = reparse(new IceCandidate("f2", 1, 16777215L, "127.0.0.1", 6000, IceCandidateTypes.typeRelay(), "127.0.0.1", 5000));
        assertEquals("relay", relay.getTcpType());
        assertEquals("127.0.0.1", relay.getRelatedAddress());
        assertEquals(5000, relay.getRelatedPort());
        assertTrue(relay.getExtensions().isEmpty());

        // The srflx type name is blank; the related address still comes back.
        IceCandidate srflx = reparse(new IceCandidate("f3", 1, 1694498815L, "127.0.0.1", 7000, IceCandidateTypes.typeSrflx(), "127.0.0.1", 5000));
        assertEquals(IceCandidateTypes.typeSrflx(), srflx.getTcpType());
        assertEquals(5000, srflx.getRelatedPort());
    }

    @Test
    public void notACandidateLineParsesToNull() {
        // A line that is not a candidate yields null rather than an exception.
        assertNull(new ErrorResponseParser().parse(new ParsedLine("a=mid:0")));
    }

    @Test
    public void createMakesTheCandidateOfEachType() {
        TransportSocket session = new TransportSocket(1);
        session.setStreamId("audio");

        // Each line separates the port from the type name with two spaces; in the srflx line a
        // third space leaves its blank type name between them.
        TransportCandidate host = TransportCandidate.create(IceCandidate.parse("f 1 udp 2130706431 127.0.0.1 5000  host"), session);
        assertTrue(host instanceof HostCandidate);
        assertEquals("127.0.0.1", host.getIPAddress());
        assertEquals(5000, host.getPortNumber());
        // getLifetime carries the parsed priority, and getLabel the socket's stream id.
        assertEquals(2130706431L, host.getLifetime());
        assertEquals("audio", host.getLabel());

        TransportCandidate relay = TransportCandidate.create(IceCandidate.parse("f 1 udp 5 127.0.0.1 6000  relay raddr 127.0.0.2 rport 5000"), session);
        assertTrue(relay instanceof RelayedCandidate);
        // The related endpoint prints as address:port, taken from the raddr and rport fields.
        assertEquals("127.0.0.2:5000", ((RelayedCandidate) relay).getRelatedEndpoint().toString());
        // A remote relay holds no allocation to refresh.
        assertFalse(((RelayedCandidate) relay).canRefresh());

        TransportCandidate srflx = TransportCandidate.create(IceCandidate.parse("f 1 udp 5 127.0.0.1 7000   raddr 127.0.0.1 rport 5000"), session);
        assertTrue(srflx instanceof ServerReflexiveCandidate);
        // The server-reflexive candidate's base takes the rport value.
        assertEquals(5000, srflx.getBase().getPortNumber());
        // Written back, the candidate keeps its type, address and priority.
        IceCandidate written = srflx.getDescriptor();
        // The written foundation is a generated 32-character one, not the parsed "f".
        assertEquals(32, written.getFoundation().length());
        assertEquals("127.0.0.1", written.getAddress());
        assertEquals(7000, written.getPort());
        assertEquals(5L, written.getPriority());
        assertEquals(5000, written.getRelatedPort());
    }

    @Test(expected = Exception.class)
    public void createRejectsAnUnknownType() {
        TransportCandidate.create(IceCandidate.parse("f 1 udp 5 127.0.0.1 7000  bogus"), new TransportSocket(1));
    }

    @Test
    public void priorityFollowsRfc8445() {
        // Priority is type preference times 2^24, plus local preference times 2^8, plus 256 minus
        // the component: 126·16777216 + 65535·256 + 255 = 2130706431.
        assertEquals(2130706431L, TransportCandidate.computePriority((byte) 126, 65535, 1));
        assertEquals(1694498815L, TransportCandidate.computePriority((byte) 100, 65535, 1));
        try {
            // Component zero is rejected with an exception.
            TransportCandidate.computePriority((byte) 126, 65535, 0);
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void pairPriorityFavoursTheControllingSide() {
        TransportSocket session = new TransportSocket(1);
        TransportCandidate local = TransportCandidate.create(IceCandidate.parse("f 1 udp 10 127.0.0.1 1  host"), session);
        TransportCandidate remote = TransportCandidate.create(IceCandidate.parse("f 1 udp 20 127.0.0.1 2  host"), session);
        CandidatePair pair = new CandidatePair(local, remote);
        pair.computePriority(IceRole.Controlling);
        // As controlling, the local 10 is G and the remote 20 is D, so 2^32·min(G,D) + 2·max(G,D)
        // + (G>D ? 1 : 0) = 10·2^32 + 40. As controlled, G is the remote 20, so G>D adds 1.
        assertEquals((10L << 32) + 2 * 20, pair.getPriority());
        pair.computePriority(IceRole.Controlled);
        assertEquals((10L << 32) + 2 * 20 + 1, pair.getPriority());
    }

    @Test
    public void addressHelpers() {
        assertEquals("IP4", SdpAddressType.addressTypeOf("127.0.0.1"));
        assertEquals("IP6", SdpAddressType.addressTypeOf("::1"));
        assertTrue(new IceEntry("10.1.2.3", "255.255.0.0", 1).matches("10.1.9.9"));
        assertFalse(new IceEntry("10.1.2.3", "255.255.0.0", 1).matches("10.2.2.3"));
    }
}
