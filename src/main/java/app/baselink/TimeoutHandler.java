package app.baselink;

import app.Callback;

class TimeoutHandler extends Callback {

    TimeoutHandler(ConnectivityChecker checker, ConnectivityChecker connectivityChecker) {
        checkerCopy = checker;
        this.checker = connectivityChecker;
    }

    final ConnectivityChecker checkerCopy;

    public void handleTimeout(PermissionSuccessEvent snapshot) {
        try {
            this.checker.onRequestTimeout(snapshot);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object argument) {
        handleTimeout((PermissionSuccessEvent) argument);
    }

    final ConnectivityChecker checker;



}
