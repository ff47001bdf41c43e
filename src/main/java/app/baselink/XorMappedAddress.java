/*
 * Holds an address attribute built from a host and port or from raw value bytes, each paired with
 * a transaction id.
 */
package app.baselink;

/**
 * XOR-MAPPED-ADDRESS: the reflexive address a server saw.
 */
class XorMappedAddress extends AddressAttribute {
    public XorMappedAddress(String host, int port, byte[] transactionId) {
        super(XorMappedAddress, host, port, transactionId);
    }

    XorMappedAddress(byte[] value, byte[] transactionId) throws Exception {
        super(XorMappedAddress, value, transactionId);
    }
}
