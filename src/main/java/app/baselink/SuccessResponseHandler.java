/*
 * Connects a request's response hook to ConnectivityChecker.onSuccessResponse, which validates the
 * reply and settles the candidate pair. Exceptions from it are caught and dropped.
 */
package app.baselink;

import app.Callback;

class SuccessResponseHandler extends Callback {

    SuccessResponseHandler(ConnectivityChecker connectivityChecker, ConnectivityChecker connectivityChecker1) {
        checkerCopy = connectivityChecker;
        this.checker = connectivityChecker1;
    }

    final ConnectivityChecker checkerCopy;

    public void handleSuccessResponse(ResponseArgs snapshot) {
        try {
            checker.onSuccessResponse(snapshot);
        } catch (Exception e) {
        }
    }

    @Override
    public void invoke(Object argument) {
        // The cast sits outside the try, so a wrong argument type still throws.
        handleSuccessResponse((ResponseArgs) argument);
    }

    final ConnectivityChecker checker;


}
