/*
 * Error for a STUN response with code 438, stale nonce, that keeps the response.
 */
package app.baselink;

class StaleNonceError extends KnownError {
    public StaleNonceError(StunMessage response) {
        super("Stale nonce (438).", response);
    }
}
