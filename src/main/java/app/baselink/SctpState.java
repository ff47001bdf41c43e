/*
 * Integer codes for the SCTP association states and a check of which of them allow sending data.
 */
package app.baselink;

class SctpState {
    public static int CLOSED = 1;
    public static int COOKIE_ECHOED = 3;
    public static int COOKIE_WAIT = 2;
    public static int ESTABLISHED = 4;
    public static int SHUTDOWN_ACK_SENT = 8;
    public static int SHUTDOWN_PENDING = 5;
    public static int SHUTDOWN_RECEIVED = 7;
    public static int SHUTDOWN_SENT = 6;
    
    /**
     * Any code outside the four listed, unknown numbers included, answers false.
     */
    public static boolean canSendData(int state) {
        return state == ESTABLISHED 
            || state == SHUTDOWN_PENDING
            || state == SHUTDOWN_RECEIVED
            || state == COOKIE_ECHOED;
    }
    
    public SctpState() { }
}
