package app.baselink;

class ChunkFlags {
    public static int DATA = 1;
    public static int INIT = 3;
    public static int INIT_ACK = 2;
    public static int SACK = 4;
    public static int HEARTBEAT = 8;
    public static int HEARTBEAT_ACK = 5;
    public static int ABORT = 7;
    public static int SHUTDOWN = 6;
    
    public static boolean isCookieType(int flags) {
        return flags == SACK 
            || flags == HEARTBEAT_ACK
            || flags == ABORT
            || flags == INIT;
    }
    
    public ChunkFlags() { }
}
