/*
 * Builds and parses the value of an XOR'd address attribute. One constructor encodes a host and
 * port into the value bytes, another decodes value bytes back into host and port, and decode
 * chooses between this class and XorMappedAddress. Both directions XOR with the same mask, so each
 * one undoes the other.
 */
package app.baselink;

import java.net.InetAddress;

/**
 * XOR-PEER-ADDRESS; with another type, any XOR'd address attribute. The port is XOR'd with the
 * cookie's high 16 bits, an IPv4 address with the cookie, an IPv6 address with cookie and
 * transaction ID.
 */
class AddressAttribute extends StunAttribute {
    private String host;
    private int port;

    public AddressAttribute(String host, int port, byte[] transactionId) {
        this(XorPeerAddress, host, port, transactionId);
    }

    protected AddressAttribute(int type, String host, int port, byte[] transactionId) {
        // The value is not known yet, so null goes to the superclass and setValue installs the
        // bytes once they are built.
        super(type, null);
        this.host = host;
        this.port = port;
        byte[] address = IpEndpoint.toBytes(host);
        // Host names are rejected here because only a literal IPv4 or IPv6 address can be XOR'd.
        if (address == null) {
            throw new IllegalArgumentException("Not an IP address: " + host);
        }
        byte[] value = new byte[4 + address.length];
        // Byte 0 stays zero; byte 1 is the family, 1 for a 4-byte address and 2 for a 16-byte one.
        value[1] = (byte) (address.length == 4 ? 1 : 2);
        // Port 3478 (0x0D96) is stored as 0x0D^0x21 = 0x2C and 0x96^0x12 = 0x84; only the low 16
        // bits of port survive the byte casts.
        value[2] = (byte) ((port >> 8) ^ 0x21);
        value[3] = (byte) (port ^ 0x12);
        byte[] mask = mask(transactionId);
        for (int i = 0; i < address.length; i++) {
            // IPv4 uses only the first 4 mask bytes, and IPv6 uses all 16.
            value[4 + i] = (byte) (address[i] ^ mask[i]);
        }
        setValue(value);
    }

    protected AddressAttribute(int type, byte[] value, byte[] transactionId) throws Exception {
        super(type, value);
        int length = value[1] == 1 ? 4 : value[1] == 2 ? 16 : -1;
        // A family other than 1 or 2, or a value whose length is not 4 plus the address length,
        // throws.
        if (length < 0 || value.length != 4 + length) {
            throw new Exception("Invalid address attribute.");
        }
        // Reverses the encoding: the stored 0x2C84 XOR 0x2112 gives back 0x0D96, which is 3478.
        this.port = app.ByteCodec.readU16(value, 2) ^ 0x2112;
        byte[] mask = mask(transactionId);
        byte[] address = new byte[length];
        for (int i = 0; i < length; i++) {
            address[i] = (byte) (value[4 + i] ^ mask[i]);
        }
        this.host = InetAddress.getByAddress(address).getHostAddress();
    }

    static AddressAttribute decode(int type, byte[] value, byte[] transactionId) throws Exception {
        return type == XorMappedAddress ? new XorMappedAddress(value, transactionId) : new AddressAttribute(type, value, transactionId);
    }

    private static byte[] mask(byte[] transactionId) {
        byte[] mask = new byte[16];
        System.arraycopy(app.ByteCodec.encodeU32(StunMessage.MagicCookie), 0, mask, 0, 4);
        // transactionId must hold at least 12 bytes, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(transactionId, 0, mask, 4, 12);
        return mask;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
