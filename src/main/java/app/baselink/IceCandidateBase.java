package app.baselink;

/**
 * Base of the SDP candidate attribute: toString gives the whole line, "a=candidate:" and the value.
 */
public abstract class IceCandidateBase {
    abstract String getValue();

    @Override
    public String toString() {
        return "a=candidate:" + getValue();
    }

    static IceCandidateBase parseAllocateRequest(ParsedLine line) {
        return parseLine(line);
    }

    static IceCandidateBase parseBindingRequest(ParsedLine line) {
        return parseLine(line);
    }

    static IceCandidateBase parseBindingResponse(ParsedLine line) {
        return parseLine(line);
    }

    static IceCandidateBase parseChannelBind(ParsedLine line) {
        return parseLine(line);
    }

    static IceCandidateBase parseErrorResponse(ParsedLine line) {
        return parseLine(line);
    }

    // The candidate value of an SDP line: the line without a leading "a=" and "candidate:", each optional.
    static String candidateValue(String line) {
        String value = line.startsWith("a=") ? line.substring(2) : line;
        return value.startsWith("candidate:") ? value.substring("candidate:".length()) : value;
    }

    // Strips "a=" and "candidate:" from the line and parses the rest as a candidate value.
    private static IceCandidateBase parseLine(ParsedLine line) {
        String text = line.getText();
        if (text.startsWith("a=")) text = text.substring(2);
        if (!text.startsWith("candidate:")) throw new IllegalArgumentException("Not a candidate attribute: " + text);
        return IceCandidate.parse(text.substring("candidate:".length()));
    }
}
