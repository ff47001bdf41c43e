/*
 * A KnownError without a response that keeps a numeric error code for getErrorCode.
 */
package app.baselink;

class UnknownErrorException extends KnownError {
    private int errorCode;

    public UnknownErrorException(String message, int errorCode) {
        super(message, null);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
