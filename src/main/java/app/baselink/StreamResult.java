/*
 * Holds an array of Worker streams with a session description answer. Both are null until package
 * code sets them, and the array is stored as passed.
 */
package app.baselink;

class StreamResult extends app.Base {
    public Worker[] getStreams() {
        return streams;
    }

    private Worker[] streams;

    public SessionDescription getAnswer() {
        return answer;
    }

    private SessionDescription answer;

    public StreamResult() {
    }

    void setStreams(Worker[] value) {
        this.streams = value;
    }

    void setAnswer(SessionDescription value) {
        this.answer = value;
    }
}
