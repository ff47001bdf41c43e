package app.baselink;

/**
 * One RTP format of a media stream: payload type, encoding name, clock rate and parameters.
 */
public class CodecFormat {
    private int payloadType;
    private String encodingName;
    private int clockRate;
    private String encodingParameters;

    public CodecFormat() {
    }

    public int getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(int value) {
        payloadType = value;
    }

    public String getEncodingName() {
        return encodingName;
    }

    public void setEncodingName(String value) {
        encodingName = value;
    }

    public int getClockRate() {
        return clockRate;
    }

    public void setClockRate(int value) {
        clockRate = value;
    }

    public String getEncodingParameters() {
        return encodingParameters;
    }

    public void setEncodingParameters(String value) {
        encodingParameters = value;
    }

    /**
     * The first of formats with the same encoding name (any case), clock rate and parameters, or
     * null.
     */
    public CodecFormat findMatch(CodecFormat[] formats) {
        if (formats != null) {
            for (CodecFormat format : formats) {
                if (format != null && format.getClockRate() == clockRate
                        && (encodingName == null ? format.getEncodingName() == null : encodingName.equalsIgnoreCase(format.getEncodingName()))
                        && java.util.Objects.equals(encodingParameters, format.getEncodingParameters())) {
                    return format;
                }
            }
        }
        return null;
    }
}
