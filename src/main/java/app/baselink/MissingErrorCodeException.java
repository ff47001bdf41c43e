/*
 * Checked exception that carries only a message, passed unchanged to Exception.
 */
package app.baselink;

class MissingErrorCodeException extends Exception {
    public MissingErrorCodeException(String message) {
        super(message);
    }
}
