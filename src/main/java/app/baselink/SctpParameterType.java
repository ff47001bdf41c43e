/*
 * Holds the numeric type codes that Parameter.parse compares with a parameter's leading 16-bit
 * field to pick its decoder.
 */
package app.baselink;

class SctpParameterType {
    public static int IPV4_ADDRESS = 5;
    public static int IPV6_ADDRESSES = 9;
    public static int STATE_COOKIE = 7;
    public static int COOKIE = 11;
    public static int PADDING = 32773;
    public static int UNKNOWN_LIST = 8;
    public static int RESERVED = 1;
    public static int TIMEOUT = 12;
    
    public SctpParameterType() { }
}
