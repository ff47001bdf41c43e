package app.baselink;

/**
 * Carries an error together with an answer; both stay null until set.
 */
class ErrorResult extends app.Base {
    public Exception getError() {
        return error;
    }

    private Exception error;

    public OfferAnswer getAnswer() {
        return answer;
    }

    private OfferAnswer answer;

    public ErrorResult() {
    }

    void setError(Exception value) {
        this.error = value;
    }

    void setAnswer(OfferAnswer value) {
        this.answer = value;
    }
}
