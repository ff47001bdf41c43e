package app.baselink;

/**
 * Result holder; answer stays null until package code calls setAnswer.
 */
class AnswerResult extends app.Base {
    public OfferAnswer getAnswer() {
        return answer;
    }

    private OfferAnswer answer;

    public AnswerResult() {
    }

    void setAnswer(OfferAnswer value) {
        this.answer = value;
    }
}
