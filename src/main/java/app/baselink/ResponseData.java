/*
 * Result holder for an array of Worker streams, a session description answer and three SDP strings
 * (type, value and extra). Every field starts null, and only package code can fill it.
 */
package app.baselink;

class ResponseData extends app.Base {
    public Worker[] getStreams() {
        return streams;
    }

    private Worker[] streams;

    public SessionDescription getAnswer() {
        return answer;
    }

    private SessionDescription answer;

    public String getSdpType() {
        return sdpType;
    }

    private String sdpType;

    public String getSdpValue() {
        return sdpValue;
    }

    private String sdpValue;

    public String getSdpExtra() {
        return sdpExtra;
    }

    private String sdpExtra;

    public ResponseData() {
    }

    /**
     * The array is stored as passed, so any later change the caller makes to it shows through
     * getStreams.
     */
    void setStreams(Worker[] value) {
        this.streams = value;
    }

    void setAnswer(SessionDescription value) {
        this.answer = value;
    }

    void setSdpType(String value) {
        this.sdpType = value;
    }

    void setSdpValue(String value) {
        this.sdpValue = value;
    }

    void setSdpExtra(String value) {
        this.sdpExtra = value;
    }
}
