package app.baselink;

import app.Callback;

class ErrorResponseHandler extends Callback {

    ErrorResponseHandler(ConnectivityChecker connectivityChecker, ConnectivityChecker checker) {
        checkerCopy = connectivityChecker;
        this.checker = checker;
    }

    final ConnectivityChecker checkerCopy;

    public void handleErrorResponse(DataEvent snapshot) {
        try {
            checker.onErrorResponse(snapshot);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object argument) {
        handleErrorResponse((DataEvent) argument);
    }

    final ConnectivityChecker checker;




}
