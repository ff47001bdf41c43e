/*
 * Connects a request's failure hook to ConnectivityChecker.onErrorResponse, which either resends
 * the check or marks it failed. Exceptions from it are caught and dropped.
 */
package app.baselink;

import app.Callback;

class ErrorResponseHandler extends Callback {

    ErrorResponseHandler(ConnectivityChecker connectivityChecker, ConnectivityChecker checker) {
        checkerCopy = connectivityChecker;
        this.checker = checker;
    }

    final ConnectivityChecker checkerCopy;

    public void handleErrorResponse(RequestFailedArgs snapshot) {
        try {
            checker.onErrorResponse(snapshot);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object argument) {
        // A non-RequestFailedArgs argument throws ClassCastException here, before the try is
        // reached.
        handleErrorResponse((RequestFailedArgs) argument);
    }

    final ConnectivityChecker checker;




}
