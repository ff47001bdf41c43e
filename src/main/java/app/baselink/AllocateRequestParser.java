/*
 * Hands the line to IceCandidateBase.parseAllocateRequest and returns null if that call throws any
 * exception.
 */
package app.baselink;

final class AllocateRequestParser extends MessageParser
{
    @Override
    public IceCandidateBase parse(final ParsedLine line)
    {
        try
        {
            return IceCandidateBase.parseAllocateRequest(line);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
