/*
 * Callback that casts its argument to PermissionSuccessEvent and passes it to onPermissionCreated
 * on the second constructor argument, dropping any exception from that call.
 */
package app.baselink;

import app.Callback;

class PermissionCreatedHandler extends Callback {

    PermissionCreatedHandler(ConnectivityChecker checker, ConnectivityChecker connectivityChecker) {
        checkerCopy = checker;
        // Events go to checker, the second argument; checkerCopy holds the first.
        this.checker = connectivityChecker;
    }

    final ConnectivityChecker checkerCopy;

    public void handlePermissionCreated(PermissionSuccessEvent snapshot) {
        try {
            this.checker.onPermissionCreated(snapshot);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object argument) {
        handlePermissionCreated((PermissionSuccessEvent) argument);
    }

    final ConnectivityChecker checker;



}
