package app.baselink;

/**
 * Pairs streams with an answer; getStreams hands back the stored array, not a copy.
 */
class StreamResult extends app.Base {
    public Worker[] getStreams() {
        return streams;
    }

    private Worker[] streams;

    public OfferAnswer getAnswer() {
        return answer;
    }

    private OfferAnswer answer;

    public StreamResult() {
    }

    void setStreams(Worker[] value) {
        this.streams = value;
    }

    void setAnswer(OfferAnswer value) {
        this.answer = value;
    }
}
