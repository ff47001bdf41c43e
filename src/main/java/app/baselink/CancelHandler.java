/*
 * Connects a request's pre-send hook to ConnectivityChecker.onCancelled. invoke casts the untyped
 * argument, and handleCancelled passes it on.
 */
package app.baselink;

import app.Callback;

class CancelHandler extends Callback {

    CancelHandler(ConnectivityChecker checker, ConnectivityChecker connectivityChecker) {
        checkerCopy = checker;
        this.checker = connectivityChecker;
    }

    final ConnectivityChecker checkerCopy;

    public void handleCancelled(RequestPreSendArgs snapshot) {
        try {
            this.checker.onCancelled(snapshot);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object argument) {
        // The cast runs outside the try in handleCancelled, so a wrong argument type still throws
        // ClassCastException. Exceptions from onCancelled itself are caught and dropped.
        handleCancelled((RequestPreSendArgs) argument);
    }

    final ConnectivityChecker checker;


}
