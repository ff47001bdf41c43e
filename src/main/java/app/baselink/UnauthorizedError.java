/*
 * A KnownError with a fixed 401 message and the server's response.
 */
package app.baselink;

class UnauthorizedError extends KnownError {
    public UnauthorizedError(StunMessage response) {
        super("Unauthorized (401).", response);
    }
}
