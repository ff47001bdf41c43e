package app.baselink;

import app.Callback;

/**
 * Wraps a Link target as a Callback so session flag changes reach
 * Link.handleSessionFlags.
 */
class ConnectionListener extends Callback {
    final Link owner;
    final Link target;

    ConnectionListener(Link owner, Link target) {
        this.owner = owner;
        this.target = target;
    }

    public void fire(SessionFlags flags) {
        // Exceptions from the handler are swallowed, so the caller firing this callback never sees
        // them.
        try {
            Link.handleSessionFlags(this.target, flags);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object obj) {
        fire((SessionFlags) obj);
    }
}
