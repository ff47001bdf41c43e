package app.baselink;

/**
 * An IP address and port. The port is read as getPortNumber(): TransportCandidate keeps its own getPort().
 */
class IpEndpoint {
    private String ipAddress;
    private int portNumber;

    public IpEndpoint(String ipAddress, int portNumber) {
        this.ipAddress = ipAddress;
        this.portNumber = portNumber;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public String getHost() {
        return ipAddress;
    }

    public int getPortNumber() {
        return portNumber;
    }

    public String toString() {
        return ipAddress + ":" + portNumber;
    }

    // Canonical text of a literal IP address (no name lookup); null when it is not one.
    public static String parse(String address) {
        byte[] bytes = toBytes(address);
        if (bytes == null) return null;
        try {
            return java.net.InetAddress.getByAddress(bytes).getHostAddress();
        } catch (java.net.UnknownHostException e) {
            return null;
        }
    }

    // True when address and candidate agree on every bit set in mask.
    public static boolean matches(String address, String candidate, String mask) {
        byte[] a = toBytes(address), c = toBytes(candidate), m = toBytes(mask);
        if (a == null || c == null || m == null || a.length != c.length || a.length != m.length) return false;
        for (int i = 0; i < a.length; i++) {
            if (((a[i] ^ c[i]) & m[i]) != 0) return false;
        }
        return true;
    }

    static byte[] toBytes(String address) {
        if (address == null) return null;
        String s = address.trim();
        if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
        if (AddressCodec.typeOf(s) == null) return null;
        try {
            return java.net.InetAddress.getByName(s).getAddress();
        } catch (java.net.UnknownHostException e) {
            return null;
        }
    }
}
