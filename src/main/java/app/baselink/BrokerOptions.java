package app.baselink;

/**
 * The stream protocol carried over a transport: RTP (with SRTP) or SCTP.
 */
public enum BrokerOptions {
    Rtp, Sctp
}
