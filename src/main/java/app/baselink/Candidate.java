package app.baselink;

import app.NullableInteger;

/**
 * A candidate as signalled: its SDP attribute line and the index of its media stream.
 */
public class Candidate {
    private String sdpAttribute;
    private NullableInteger sdpMediaIndex = new NullableInteger();

    public Candidate() {
    }

    public String getSdpAttribute() {
        return sdpAttribute;
    }

    public void setSdpAttribute(String value) {
        sdpAttribute = value;
    }

    public NullableInteger getSdpMediaIndex() {
        return sdpMediaIndex;
    }

    public void setSdpMediaIndex(NullableInteger value) {
        sdpMediaIndex = value;
    }

    /**
     * From the "typ" of the attribute: host is private, relay is relay, any other is public. A
     * line written without the "typ" word takes the type IceCandidate reads from it.
     */
    public CandidateType getType() {
        String[] words = (sdpAttribute == null) ? new String[0] : sdpAttribute.trim().split("\\s+");
        String type = null;
        for (int i = 0; i + 1 < words.length && type == null; i++) {
            if (words[i].equals("typ")) {
                type = words[i + 1];
            }
        }
        if (type == null && words.length > 6) {
            type = IceCandidate.parse(IceCandidateBase.candidateValue(sdpAttribute.trim())).getTcpType();
        }
        return "host".equals(type) ? CandidateType.Private : ("relay".equals(type) ? CandidateType.Relay : CandidateType.Public);
    }

    public static Candidate parse(String value) {
        return MessageCodec.parseIceCandidate(value);
    }

    public static String format(Candidate value) {
        return MessageCodec.encodeIceCandidate(value);
    }
}
