/*
 * Adapts a generic callback to ConnectivityChecker.runLoop on outer. It passes along the
 * TimerThread it receives and drops any Exception the loop throws.
 */
package app.baselink;

class CheckerLoopCallback extends app.Callback {
    CheckerLoopCallback(ConnectivityChecker ref, ConnectivityChecker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final ConnectivityChecker outerRef;
    final ConnectivityChecker outer;

    public void onBg(app.TimerThread a) {
        try {
            outer.runLoop(a);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void invoke(Object a) {
        onBg((app.TimerThread) a);
    }
}
