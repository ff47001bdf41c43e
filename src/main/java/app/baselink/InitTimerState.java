package app.baselink;

// What the INIT / COOKIE ECHO retransmission loop resends, and the state it runs in.
class InitTimerState {
    private Packet packet;
    private int state;

    public InitTimerState(Packet packet, int state) {
        this.packet = packet;
        this.state = state;
    }

    public Packet getPacket() {
        return packet;
    }

    public int getState() {
        return state;
    }
}
