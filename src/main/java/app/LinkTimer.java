package app;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One-shot timer: after start(ms) it calls callback.invoke(state) once, unless stop() wins first.
 * A negative time never fires.
 */
public class LinkTimer {
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "LinkTimer");
        t.setDaemon(true);
        return t;
    });

    private final Callback callback;
    private final Object state;
    private final AtomicBoolean done = new AtomicBoolean();
    private volatile ScheduledFuture<?> future;

    public LinkTimer(Callback callback, Object state) {
        this.callback = callback;
        this.state = state;
    }

    public void start(int ms) {
        if (ms < 0) return;
        future = scheduler.schedule(() -> {
            if (done.compareAndSet(false, true)) callback.invoke(state);
        }, ms, TimeUnit.MILLISECONDS);
    }

    /** True only for the one caller that stopped the timer before it fired. */
    public boolean stop() {
        if (!done.compareAndSet(false, true)) return false;
        ScheduledFuture<?> f = future;
        if (f != null) f.cancel(false);
        return true;
    }
}
