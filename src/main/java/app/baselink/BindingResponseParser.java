/*
 * Hands the line to IceCandidateBase.parseBindingResponse and returns null if that call throws any
 * exception.
 */
package app.baselink;

final class BindingResponseParser extends MessageParser
{
    @Override
    public IceCandidateBase parse(final ParsedLine line)
    {
        try
        {
            return IceCandidateBase.parseBindingResponse(line);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
