package app.baselink;

// Parameter type 9, kept as its raw value like SctpCookieParameter.
class SctpIpv6Addresses extends SctpCookieParameter {

    public SctpIpv6Addresses(byte[] value) {
        super(value);
        this.type = 9;
    }

    public static SctpIpv6Addresses decode(byte[] buffer) {
        SctpCookieParameter parameter = SctpCookieParameter.decode(buffer);
        return parameter == null ? null : new SctpIpv6Addresses(parameter.value);
    }
}
