package app;

public class Monitor {
    public synchronized void signal() { notifyAll(); }

    /** Waits up to ms milliseconds for signal(). */
    public synchronized void await(long ms) {
        try {
            wait(Math.max(ms, 1L));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
