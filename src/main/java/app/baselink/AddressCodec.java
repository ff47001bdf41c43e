package app.baselink;

/**
 * Literal IP address helpers: the family of an address, and IPv4 text to and from its 4 bytes.
 */
class AddressCodec {
    // IPv4 or IPv6 for a literal address, null for anything else (names are not looked up).
    public static IpAddressType typeOf(String address) {
        if (address == null) return null;
        if (address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            for (String part : address.split("\\.")) {
                if (Integer.parseInt(part) > 255) return null;
            }
            return IpAddressType.IPv4;
        }
        if (address.indexOf(':') >= 0 && address.matches("[0-9A-Fa-f:.]+(%\\w+)?")) return IpAddressType.IPv6;
        return null;
    }

    public static byte[] encode(String address) {
        byte[] bytes = IpEndpoint.toBytes(address);
        if (bytes == null || bytes.length != 4) throw new IllegalArgumentException("Not an IPv4 address: " + address);
        return bytes;
    }

    public static String decode(byte[] bytes) {
        return (bytes[0] & 0xFF) + "." + (bytes[1] & 0xFF) + "." + (bytes[2] & 0xFF) + "." + (bytes[3] & 0xFF);
    }
}
