package app.baselink;

// Retransmits COOKIE ECHO until the state changes.
class CookieCallback extends app.Callback {
    CookieCallback(Association ref, Association outer) {
        this.outer = outer;
    }

    final Association outer;

    @Override public void invoke(Object a) {
        outer.runInitLoop((app.TimerThread) a);
    }
}
