/*
 * Runs UdpMessageBroker instances on loopback sockets and checks STUN request and response
 * handling, retransmission, relayed data, closing and error responses. Each broker has pass-all
 * filters and reports to shared queues: data receives the data handler's four arguments, events
 * receives response and failure callbacks, and sent receives send completions, so each test polls
 * the queue its callback writes to. The @After method closes every socket opened through broker or
 * silent.
 */
package app.baselink;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class StunBrokerTest {
    private final List<app.UdpSocket> sockets = new ArrayList<app.UdpSocket>();
    private final List<DatagramSocket> raw = new ArrayList<DatagramSocket>();
    /**
     * Each entry holds the data handler's four arguments in call order.
     */
    private final BlockingQueue<Object[]> data = new LinkedBlockingQueue<Object[]>();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private final BlockingQueue<Object> sent = new LinkedBlockingQueue<Object>();

    @After
    public void close() {
        for (app.UdpSocket s : sockets) s.close();
        for (DatagramSocket s : raw) s.close();
    }

    /** A broker on 127.0.0.1 with pass-all filters, its receive loop running as HostCandidate starts it. */
    private UdpMessageBroker broker(app.ResponseHandler onRequest) throws Exception {
        app.UdpSocket socket = new app.UdpSocket("127.0.0.1", 0);
        sockets.add(socket);
        UdpMessageBroker broker = new UdpMessageBroker(socket, null, BrokerOptions.Rtp);
        app.MessageFilter pass = new app.MessageFilter() { public Object filter(Object a) { return true; } };
        // Every filter returns true, so no message is dropped before it reaches a handler.
        broker.setRequestFilter(pass);
        broker.setResponseFilter(pass);
        broker.setSendFilter(new app.SendFilter() { public Object filter(Object a, Object b, Object c) { return true; } });
        broker.setDataHandler(new app.ResponseHandler() {
            public void invoke(Object a, Object b, Object c, Object d) { data.add(new Object[] { a, b, c, d }); }
        });
        broker.setRequestHandler(onRequest);
        // The thread runs broker::close and is a daemon, so a thread still blocked cannot keep the
        // JVM alive after the tests.
        Thread loop = new Thread(broker::close);
        loop.setDaemon(true);
        loop.start();
        return broker;
    }

    private app.Callback record() {
        return record(events);
    }

    private static app.Callback record(final BlockingQueue<Object> queue) {
        return new app.Callback() { public void invoke(Object a) { queue.add(a); } };
    }

    private static IpEndpoint at(app.UdpSocket s) {
        return new IpEndpoint("127.0.0.1", s.d());
    }

    private DatagramSocket silent() throws Exception {
        DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        // The 300 ms timeout lets a receive loop on this socket end with SocketTimeoutException
        // once nothing more arrives.
        s.setSoTimeout(300);
        raw.add(s);
        return s;
    }

    /** Answers each incoming request with what reply returns, through sendResponse. */
    private UdpMessageBroker responder(final java.util.function.Function<StunMessage, StunMessage> reply) throws Exception {
        // A one-element array lets the anonymous handler reach a broker that is only assigned
        // after broker() returns; requests arrive later, so self[0] is set by then.
        final UdpMessageBroker[] self = new UdpMessageBroker[1];
        self[0] = broker(new app.ResponseHandler() {
            public void invoke(Object m, Object from, Object relayed, Object d) {
                ResponseSendArgs args = new ResponseSendArgs(reply.apply((StunMessage) m), (IpEndpoint) from);
                // Completion of each response send goes to the sent queue, which the first test
                // polls.
                args.setOnSuccess(record(sent));
                self[0].sendResponse(args);
            }
        });
        return self[0];
    }

    private static StunMessage mapped(StunMessage request, IpEndpoint from) {
        ResponseMessage response = new ResponseMessage(request.getTransactionId());
        // The response reuses the request's transaction id, so it matches the pending request, and
        // XorMappedAddress takes the same id.
        response.addAttribute(new XorMappedAddress(from.getHost(), from.getPortNumber(), request.getTransactionId()));
        response.addAttribute(new FingerprintAttribute());
        return response;
    }

    private SendRequestArgs request(IpEndpoint to, int maxRetransmits) {
        SendRequestArgs args = new SendRequestArgs(new RequestMessage(), to);
        args.setMaxRetransmits(maxRetransmits);
        // Response and failure go to the same queue, so a test tells the outcome by the type it
        // polls.
        args.setOnResponse(record());
        args.setOnRequestFailed(record());
        return args;
    }

    @Test(timeout = 10000)
    public void bindingRequestIsAnsweredWithTheMappedAddress() throws Exception {
        UdpMessageBroker a = broker(null);
        final IpEndpoint aAt = at(a.getSocket());
        UdpMessageBroker b = responder(m -> mapped(m, aAt));
        // b answers with a's own endpoint, so the mapped address read back must match aAt.
        a.sendRequest(request(at(b.getSocket()), 3));
        assertTrue(sent.poll(5, TimeUnit.SECONDS) instanceof ResponseSendCompletedArgs);
        ResponseArgs response = (ResponseArgs) events.poll(5, TimeUnit.SECONDS);
        assertEquals(aAt.getPortNumber(), response.getResponse().getXorMappedAddress().getPort());
        assertEquals("127.0.0.1", response.getResponse().getXorMappedAddress().getHost());
        assertEquals(b.getSocket().d(), response.getResponseAddress().getPortNumber());
    }

    @Test(timeout = 10000)
    public void silentPortTimesOutAfterRetransmits() throws Exception {
        UdpMessageBroker a = broker(null);
        DatagramSocket peer = silent();
        // With maxRetransmits 2 the request goes out three times in all before it fails.
        a.sendRequest(request(new IpEndpoint("127.0.0.1", peer.getLocalPort()), 2));
        RequestFailedArgs failed = (RequestFailedArgs) events.poll(5, TimeUnit.SECONDS);
        assertEquals("Request timed out.", failed.getException().getMessage());
        assertEquals(3, failed.getRetransmitCount());
        byte[] first = null;
        int sends = 0;
        try {
            // Counts datagrams until the 300 ms timeout; each must equal the first, since a
            // retransmission resends the same bytes.
            for (;; sends++) {
                DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
                peer.receive(p);
                byte[] got = java.util.Arrays.copyOf(p.getData(), p.getLength());
                if (first == null) first = got;
                assertArrayEquals(first, got);
            }
        } catch (SocketTimeoutException end) {
        }
        assertEquals(3, sends);
    }

    @Test(timeout = 10000)
    public void nonStunDataReachesTheDataHandler() throws Exception {
        UdpMessageBroker a = broker(null);
        UdpMessageBroker b = broker(null);
        // send returns 5 here, the length of the five-byte payload.
        assertEquals(5, a.send("hello".getBytes(), at(b.getSocket()), null));
        Object[] got = data.poll(5, TimeUnit.SECONDS);
        assertEquals("hello", new String((byte[]) got[0]));
        assertEquals(a.getSocket().d(), ((IpEndpoint) got[1]).getPortNumber());
        // false and 0 are the third and fourth handler arguments for data that arrived directly,
        // not through a relay.
        assertEquals(false, got[2]);
        assertEquals(0, got[3]);
    }

    @Test(timeout = 10000)
    public void relayedDataIsWrappedAndUnwrapped() throws Exception {
        UdpMessageBroker a = broker(null);
        DatagramSocket relay = silent();
        // Port 5004 is only a value carried in the attributes; nothing listens there.
        IpEndpoint peer = new IpEndpoint("127.0.0.1", 5004);
        // Given a relay endpoint, send wraps the payload in a Send indication addressed to the
        // relay instead of sending it to the peer.
        a.send(new byte[] { 1, 2, 3 }, peer, new IpEndpoint("127.0.0.1", relay.getLocalPort()));
        DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
        relay.receive(p);
        StunMessage send = StunMessage.parse(java.util.Arrays.copyOf(p.getData(), p.getLength()));
        assertEquals(MessageClass.Indication, send.getMessageClass());
        assertEquals(StunMessage.Send, send.getMethod());
        assertEquals(5004, send.getAddressAttribute().getPort());
        assertArrayEquals(new byte[] { 1, 2, 3 }, send.getDataAttribute().getData());

        DataIndication indication = new DataIndication(app.TransactionIds.create());
        indication.addAttribute(new AddressAttribute("127.0.0.1", 5004, indication.getTransactionId()));
        indication.addAttribute(new MessageData(new byte[] { 4, 5 }));
        byte[] bytes = indication.toBytes();
        // A Data indication from the relay must be unwrapped: the handler gets the inner bytes,
        // the port from the address attribute and true as the relayed flag.
        relay.send(new DatagramPacket(bytes, bytes.length, new InetSocketAddress("127.0.0.1", a.getSocket().d())));
        Object[] got = data.poll(5, TimeUnit.SECONDS);
        assertArrayEquals(new byte[] { 4, 5 }, (byte[]) got[0]);
        assertEquals(5004, ((IpEndpoint) got[1]).getPortNumber());
        assertEquals(true, got[2]);
    }

    @Test(timeout = 10000)
    public void closingEndsPendingRequestsKeepingTheirValues() throws Exception {
        UdpMessageBroker a = broker(null);
        SendRequestArgs args = request(new IpEndpoint("127.0.0.1", silent().getLocalPort()), 0);
        args.setRetransmitCount(12); // first retry after 409 s: only closing can end it
        // This value must come back unchanged on the failure args.
        args.setDynamicValue("check", "pair");
        a.sendRequest(args);
        // Closing the socket while the request waits must fail it at once with Socket closed.
        a.getSocket().close();
        RequestFailedArgs failed = (RequestFailedArgs) events.poll(5, TimeUnit.SECONDS);
        assertEquals("Socket closed.", failed.getException().getMessage());
        assertEquals("pair", failed.getDynamicValue("check"));
    }

    @Test(timeout = 10000)
    public void badResponsesFailTheRequest() throws Exception {
        UdpMessageBroker a = broker(null);
        // Counts requests answered so far; the reply depends on it, so the three requests below
        // must go out one after another, each awaited before the next.
        final int[] n = { 0 };
        UdpMessageBroker b = responder(m -> {
            byte[] id = m.getTransactionId();
            // n 0 gives an error response with code 487, n 1 an error response without an error
            // code, n 2 a request instead of a response.
            StunMessage answer = n[0] == 2 ? new RequestMessage(StunMessage.Binding, id)
                    : new ResponseMessage(StunMessage.Binding, MessageClass.ErrorResponse, id);
            if (n[0]++ == 0) answer.addAttribute(new ErrorCodeAttribute(487, "Role Conflict"));
            return answer;
        });
        // Same order as the replies above, each paired with the exception the broker reports.
        Class<?>[] expected = { UnknownErrorException.class, MissingErrorCodeException.class, InvalidResponseException.class };
        for (Class<?> type : expected) {
            a.sendRequest(request(at(b.getSocket()), 3));
            Exception error = ((RequestFailedArgs) events.poll(5, TimeUnit.SECONDS)).getException();
            assertEquals(type, error.getClass());
            if (error instanceof UnknownErrorException) assertEquals(487, ((UnknownErrorException) error).getErrorCode());
        }
    }

    @Test(timeout = 10000)
    public void coturnReturnsTheMappedAddress() throws Exception {
        UdpMessageBroker a = broker(null);
        RequestMessage binding = new RequestMessage();
        binding.addAttribute(new FingerprintAttribute());
        SendRequestArgs args = new SendRequestArgs(binding, new IpEndpoint("127.0.0.1", Integer.getInteger("stun.port", 3478)));
        args.setOnResponse(record());
        args.setOnRequestFailed(record());
        a.sendRequest(args);
        ResponseArgs response = (ResponseArgs) events.poll(5, TimeUnit.SECONDS);
        // The server sees a's socket directly on loopback, so the mapped port must equal
        // a.getSocket().d().
        assertEquals(a.getSocket().d(), response.getResponse().getXorMappedAddress().getPort());
        assertEquals("127.0.0.1", response.getResponse().getXorMappedAddress().getHost());
    }
}
