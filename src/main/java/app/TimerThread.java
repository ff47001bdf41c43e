/*
 * A thread whose run passes the thread itself to a Callback body, so the body can read the payload
 * stored on it with setPayload. The daemon flag comes from the two-argument constructor or
 * setBackground, and launch starts the thread. The static sleep swallows interruption instead of
 * throwing it.
 */
package app;

/**
 * A thread that, once started, calls body.invoke(this).
 */
public class TimerThread extends Thread {
    private final Callback body;
    private Object payload;

    public TimerThread(Callback body) { this.body = body; }

    public TimerThread(Callback body, boolean background) {
        this(body);
        // Thread.setDaemon only works before start; calling setBackground after launch throws
        // IllegalThreadStateException.
        setDaemon(background);
    }

    @Override public void run() { body.invoke(this); }

    public void setBackground(boolean background) { setDaemon(background); }

    public void launch() { start(); }

    public Object getPayload() { return payload; }

    public void setPayload(Object payload) { this.payload = payload; }

    // Bracket one loop iteration; nothing reads them.
    public void begin() {}

    public void end() {}

    public void beginWork() {}

    public void endWork() {}

    public void beginIteration() {}

    public void endIteration() {}

    public void beginCycle() {}

    public void endCycle() {}

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code that runs after the sleep can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    public static void pause(int ms) { sleep(ms); }
}
