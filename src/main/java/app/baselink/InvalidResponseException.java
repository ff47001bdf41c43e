/*
 * Checked exception that carries only a message and adds no fields of its own.
 */
package app.baselink;

class InvalidResponseException extends Exception {
    public InvalidResponseException(String message) {
        super(message);
    }
}
