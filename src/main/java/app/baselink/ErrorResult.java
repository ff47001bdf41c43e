/*
 * Result holder pairing an Exception with a session description answer. Both start null, and only
 * package code can set them because the setters are package-private.
 */
package app.baselink;

class ErrorResult extends app.Base {
    public Exception getError() {
        return error;
    }

    private Exception error;

    public SessionDescription getAnswer() {
        return answer;
    }

    private SessionDescription answer;

    public ErrorResult() {
    }

    void setError(Exception value) {
        this.error = value;
    }

    void setAnswer(SessionDescription value) {
        this.answer = value;
    }
}
