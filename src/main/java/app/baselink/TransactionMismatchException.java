/*
 * Checked exception that carries only a message string.
 */
package app.baselink;

class TransactionMismatchException extends Exception {
    public TransactionMismatchException(String message) {
        super(message);
    }
}
