/*
 * Hands the line to IceCandidateBase.parseBindingRequest and returns null if that call throws any
 * exception.
 */
package app.baselink;

final class BindingRequestParser extends MessageParser
{
    @Override
    public IceCandidateBase parse(final ParsedLine line)
    {
        try
        {
            return IceCandidateBase.parseBindingRequest(line);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
