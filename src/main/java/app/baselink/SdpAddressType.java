/*
 * Maps an address string to its SDP address-type token, IP4 or IP6, based on the kind
 * AddressCodec.typeOf reports. Any other kind throws an Exception. That exception, and any error
 * from typeOf, leaves the method unchecked through rethrow, so callers see the original throwable.
 */
package app.baselink;

public abstract class SdpAddressType {
    
    public static String addressTypeOf(String addr) {
        try {
            IpAddressType type = AddressCodec.typeOf(addr);
            if(type == IpAddressType.IPv4) return ipv4Name();
            
            else if(type == IpAddressType.IPv6) return ipv6Name();
            
            else {
                throw new Exception(
                    "Only IPv4 and IPv6 addresses are supported by SDP."
                );
            }
        }
        
        catch(Throwable exc) {
            throw rethrow(exc);
        }
    }
    
    public static String ipv4Name() {
        return "IP4";
    }
    
    public static String ipv6Name() {
        return "IP6";
    }
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
