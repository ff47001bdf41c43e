/*
 * Hands the line to IceCandidateBase.parseChannelBind and returns null if that call throws any
 * exception.
 */
package app.baselink;

final class ChannelBindParser extends MessageParser
{
    @Override
    public IceCandidateBase parse(final ParsedLine line)
    {
        try
        {
            return IceCandidateBase.parseChannelBind(line);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
