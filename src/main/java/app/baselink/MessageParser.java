/*
 * Base parser whose default parse ignores its line and always returns null.
 */
package app.baselink;

public class MessageParser
{
    public IceCandidateBase parse (ParsedLine line)
    {
        return null;
    }
}
