package app.baselink;

import app.Callback;

/**
 * Wraps an ErrorInfo target as a Callback so session flag changes reach
 * ErrorInfo.handleSessionFlags.
 */
class ConnectionListener extends Callback {
    final ErrorInfo owner;
    final ErrorInfo target;

    ConnectionListener(ErrorInfo target, ErrorInfo target2) {
        this.owner = target;
        this.target = target2;
    }

    public void fire(SessionFlags myEvent) {
        // Exceptions from the handler are swallowed, so the caller firing this callback never sees
        // them.
        try {
            ErrorInfo.handleSessionFlags(this.target, myEvent);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object obj) {
        fire((SessionFlags) obj);
    }
}
