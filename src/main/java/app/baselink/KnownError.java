package app.baselink;

/**
 * A STUN error response reported as an exception, with the response itself. The codes a caller
 * answers by name (401 and 438, answered by a retry with the realm and nonce they carry) have a
 * type of their own; the broker reports any other code as UnknownErrorException.
 */
class KnownError extends Exception {
    private StunMessage response;

    public KnownError(String message, StunMessage response) {
        super(message);
        this.response = response;
    }

    public StunMessage getResponse() {
        return response;
    }

    public static KnownError fromCode(int code, StunMessage message) {
        switch (code) {
            case 401:
                return new UnauthorizedError(message);
            case 438:
                return new StaleNonceError(message);
            default:
                return null;
        }
    }

    /**
     * The error code of a KnownError type; 0 for a type without a code of its own.
     */
    public static int codeOf(Class type) {
        return type == UnauthorizedError.class ? 401 : type == StaleNonceError.class ? 438 : 0;
    }
}
