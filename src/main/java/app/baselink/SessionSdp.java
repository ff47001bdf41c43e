/*
 * write builds the text from workers[i] paired with streams[i], one section each in index order,
 * so streams needs at least as many entries as workers. parse, attribute and formats read text
 * back: parse groups lines by media section, and the other two pull values out of one such
 * section.
 */
package app.baselink;

import java.util.ArrayList;

/**
 * The SDP text of a link's session (RFC 8866): one media section per stream with its ICE
 * credentials, DTLS fingerprint and setup role, RTP formats or SCTP port, and candidates.
 */
final class SessionSdp {

    private SessionSdp() {
    }

    static String write(Worker[] workers, MediaDescription[] streams, String sessionId) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        // The origin's session id is the sessionId hash with the sign bit masked off, so it is
        // never negative: a hash of -1 gives 2147483647. The version is fixed at 2.
        sdp.append("o=- ").append(Long.toString(sessionId.hashCode() & 0x7FFFFFFFL)).append(" 2 IN IP4 0.0.0.0\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        for (int i = 0; i < workers.length; i++) {
            Worker worker = workers[i];
            MediaDescription stream = streams[i];
            // A stream with no type is written as application.
            MediaType type = stream.getType() == null ? MediaType.Application : stream.getType();
            sdp.append("m=").append(type.name().toLowerCase()).append(" 9 ");
            if (worker.isSctp()) {
                sdp.append("UDP/DTLS/SCTP webrtc-datachannel");
            } else {
                sdp.append("UDP/TLS/RTP/SAVPF");
                // Payload types go on the m= line in stream order, matching the order of the
                // rtpmap lines written below.
                for (CodecFormat format : stream.getFormats()) {
                    sdp.append(' ').append(format.getPayloadType());
                }
            }
            sdp.append("\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            // The mid is the section's index, 0 for the first.
            sdp.append("a=mid:").append(i).append("\r\n");
            sdp.append("a=ice-ufrag:").append(worker.getLocalUfrag()).append("\r\n");
            sdp.append("a=ice-pwd:").append(worker.getLocalPassword()).append("\r\n");
            sdp.append("a=fingerprint:sha-256 ").append(worker.getFingerprint()).append("\r\n");
            sdp.append("a=setup:").append(worker.getSetup()).append("\r\n");
            if (worker.isSctp()) {
                // Only the link's minimum SCTP port is offered.
                sdp.append("a=sctp-port:").append(worker.getLink().getSCTPPortMin()).append("\r\n");
            } else {
                sdp.append("a=rtcp-mux\r\n");
                for (CodecFormat format : stream.getFormats()) {
                    // Payload type 111, opus, 48000 and parameters 2 give "a=rtpmap:111
                    // opus/48000/2"; null or empty parameters drop the last part.
                    sdp.append("a=rtpmap:").append(format.getPayloadType()).append(' ').append(format.getEncodingName())
                            .append('/').append(format.getClockRate());
                    if (!app.StringUtil.isNullOrEmpty(format.getEncodingParameters())) {
                        sdp.append('/').append(format.getEncodingParameters());
                    }
                    sdp.append("\r\n");
                }
            }
            for (String line : worker.getCandidateLines()) {
                sdp.append(line).append("\r\n");
            }
        }
        return sdp.toString();
    }

    /**
     * The lines of each media section, its m= line first; session lines are left out.
     */
    static ArrayList<ArrayList<String>> parse(String sdp) throws Exception {
        // Null text, or text not starting with v=, is rejected with an exception.
        if (sdp == null || !sdp.startsWith("v=")) {
            throw new Exception("The description holds no SDP.");
        }
        ArrayList<ArrayList<String>> sections = new ArrayList<ArrayList<String>>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(new ArrayList<String>());
            }
            // Lines before the first m= are dropped because no section exists yet, and so are
            // blank lines. "v=0", "m=audio ...", "a=mid:0" gives one section of two lines.
            if (!sections.isEmpty() && !line.isEmpty()) {
                sections.get(sections.size() - 1).add(line);
            }
        }
        return sections;
    }

    /**
     * The value of the first "a=name:value" line, or null.
     */
    static String attribute(ArrayList<String> lines, String name) {
        for (String line : lines) {
            if (line.startsWith("a=" + name + ":")) {
                // Skips "a=", the name and the colon: for the name mid, "a=mid:0" yields "0".
                return line.substring(name.length() + 3);
            }
        }
        return null;
    }

    /**
     * The formats of the rtpmap lines ("a=rtpmap:111 opus/48000/2").
     */
    static CodecFormat[] formats(ArrayList<String> lines) {
        ArrayList<CodecFormat> formats = new ArrayList<CodecFormat>();
        for (String line : lines) {
            if (line.startsWith("a=rtpmap:")) {
                // Splits on a space or a slash, so "111 opus/48000/2" gives 111, opus, 48000 and
                // 2. A missing clock rate or a non-numeric number throws.
                String[] parts = line.substring("a=rtpmap:".length()).split("[ /]");
                CodecFormat format = new CodecFormat();
                format.setPayloadType(Integer.parseInt(parts[0]));
                format.setEncodingName(parts[1]);
                format.setClockRate(Integer.parseInt(parts[2]));
                // Only a fourth part is kept; any further slash parts are ignored.
                format.setEncodingParameters(parts.length > 3 ? parts[3] : null);
                formats.add(format);
            }
        }
        return formats.toArray(new CodecFormat[0]);
    }
}
