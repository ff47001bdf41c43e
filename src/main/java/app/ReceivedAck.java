package app;

/**
 * A receive that ended without a packet.
 */
public class ReceivedAck {
}
