package app;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/**
 * A UDP socket over DatagramSocket. receive waits at most receiveTimeout ms; a timeout is reported
 * as an acknowledgement without a packet, so a receive loop can check isClosed.
 */
public class UdpSocket {
    private static final int receiveTimeout = 200;
    private final DatagramSocket socket;
    // Reused by every receive: only the broker's receive loop reads the socket, and each datagram is copied out.
    private final byte[] receiveBuffer = new byte[65536];

    public UdpSocket(String host, int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(host, port));
        socket.setSoTimeout(receiveTimeout);
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    public void close() {
        socket.close();
    }

    /**
     * The local address.
     */
    public String c() {
        return socket.getLocalAddress().getHostAddress();
    }

    /**
     * The local port.
     */
    public int d() {
        return socket.getLocalPort();
    }

    /**
     * Receives one datagram into packet, or sets ack on a timeout; returns false with error set
     * when the socket has failed or closed.
     */
    public boolean receive(MessageReceiver receiver, ValueHolder packet, ValueHolder ack, ValueHolder error) {
        DatagramPacket datagram = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        try {
            socket.receive(datagram);
        } catch (SocketTimeoutException ex) {
            ack.setValue(new ReceivedAck());
            return true;
        } catch (IOException ex) {
            error.setValue(new ReceiveError());
            return false;
        }
        byte[] data = java.util.Arrays.copyOf(datagram.getData(), datagram.getLength());
        packet.setValue(new ReceivedPacket(data, datagram.getAddress().getHostAddress(), datagram.getPort(), 0));
        return true;
    }

    public int send(byte[] data, String host, int port) throws IOException {
        socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(host, port)));
        return data.length;
    }

    /**
     * Sends, then invokes the message's completed callback, or its failure callback on an error.
     */
    public void beginSend(OutgoingMessage message) {
        try {
            send(message.getData(), message.getHost(), message.getPort());
        } catch (Exception ex) {
            if (message.getFailureCallback() != null) {
                message.getFailureCallback().invoke(new SendFailedEvent(message.getState(), ex));
            }
            return;
        }
        if (message.getCompletedCallback() != null) {
            message.getCompletedCallback().invoke(new SendCompletedEvent(message.getState()));
        }
    }
}
