package app.baselink;

public abstract class SdpBandwidth
{

    public static String typeBlank() { return "";}

    public static String typeUnset() { return "";}


    public static String typeEmpty() { return "";}

    /// <summary>
    /// Represents the maximum amount of bandwidth required to receive the RTP stream, including IP headers, but not
    /// lower layer headers. Multiple sessions will require separate calculations using this method.
    /// </summary>
    public static String typeTIAS() { return "TIAS";}

    /// <summary>
    /// Represents the amount of bandwidth used by RTP control packets.
    /// </summary>
    public static String typeRR() { return "RR";}
}
