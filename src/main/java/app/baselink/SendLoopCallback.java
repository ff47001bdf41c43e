/*
 * Adapts the association's send loop to a callback whose argument is the timer thread.
 */
package app.baselink;

// Runs the association's send loop.
class SendLoopCallback extends app.Callback {
    SendLoopCallback(Association ref, Association outer) {
        this.outer = outer;
    }

    final Association outer;

    @Override public void invoke(Object a) {
        outer.runSendLoop((app.TimerThread) a);
    }
}
