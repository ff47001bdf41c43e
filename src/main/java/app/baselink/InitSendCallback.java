/*
 * Callback whose invoke casts its argument to app.TimerThread and passes it to outer.runInitLoop.
 */
package app.baselink;

// Retransmits INIT until the state changes.
class InitSendCallback extends app.Callback {
    InitSendCallback(Association ref, Association outer) {
        this.outer = outer;
    }

    final Association outer;

    @Override public void invoke(Object a) {
        outer.runInitLoop((app.TimerThread) a);
    }
}
