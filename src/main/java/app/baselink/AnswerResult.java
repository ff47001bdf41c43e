/*
 * Holds one session description answer, which stays null until package code calls setAnswer.
 */
package app.baselink;

class AnswerResult extends app.Base {
    public SessionDescription getAnswer() {
        return answer;
    }

    private SessionDescription answer;

    public AnswerResult() {
    }

    void setAnswer(SessionDescription value) {
        this.answer = value;
    }
}
