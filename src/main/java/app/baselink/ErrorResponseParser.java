/*
 * Hands the line to IceCandidateBase.parseErrorResponse and returns null if that call throws any
 * exception.
 */
package app.baselink;

final class ErrorResponseParser extends MessageParser
{
    @Override
    public IceCandidateBase parse(final ParsedLine line)
    {
        try
        {
            return IceCandidateBase.parseErrorResponse(line);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
