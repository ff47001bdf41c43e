/*
 * Holds one candidate as its content; parse and format hand the string conversion in each
 * direction to MessageCodec, and format is the instance form of formatValue.
 */
package app.baselink;

public class Document extends DocumentBase {
    private Candidate content;

    public static Document parse(String value) {
        return MessageCodec.parseCandidateMessage(value);
    }

    public Candidate getContent() {
        return this.content;
    }

    void setContent(Candidate content) {
        this.content = content;
    }

    public String format() {
        return formatValue(this);
    }

    public static String formatValue(Document value) {
        return MessageCodec.encodeCandidateMessage(value);
    }
}
