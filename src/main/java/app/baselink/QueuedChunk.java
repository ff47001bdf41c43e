package app.baselink;

import app.Callback;

// A control chunk: whether DATA may be bundled with it, and the retransmission callback of INIT / COOKIE ECHO.
abstract class QueuedChunk extends Chunk {
    private boolean allowsData = true;
    private Callback callback;

    public void setUrgent(boolean value) {
        this.allowsData = value;
    }

    public void setPending(boolean value) {
        this.allowsData = value;
    }

    public boolean allowsData() {
        return this.allowsData;
    }

    public Callback getCallback() {
        return this.callback;
    }

    public void setCallback(Callback value) {
        this.callback = value;
    }
}
