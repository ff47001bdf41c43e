package app.baselink;

/**
 * A TURN Data indication: XOR-PEER-ADDRESS and DATA relayed from a peer.
 */
class DataIndication extends StunMessage {
    DataIndication(byte[] transactionId) {
        super(DataMethod, MessageClass.Indication, transactionId);
    }
}
