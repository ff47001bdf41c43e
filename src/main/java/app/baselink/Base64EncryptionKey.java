/*
 * Holds an encoded key string and renders it as a URI through toUri. The constructor rejects a
 * null string by throwing a checked Exception through rethrow, so callers receive it unchecked and
 * the constructor needs no throws clause.
 */
package app.baselink;

public class Base64EncryptionKey  extends EncodableKey
{
    private String key;

    public String getKey() { return this.key; }

    private void setKey(String value) { this.key = value; }


    @Override
    String toUri()
    {
        StringBuilder sb = new StringBuilder();

        // The prefix is written first, so a key "abc" yields "base64:abc".
        app.TextUtil.append(sb, "base64:");
        app.TextUtil.append(sb, getKey());

        return sb.toString();
    }


    public Base64EncryptionKey(String encodedEncryptionKey)
    {
        try
        {
            if (encodedEncryptionKey == null)
            {
                throw new Exception("encodedEncryptionKey cannot be null.");
            }

            setKey(encodedEncryptionKey);
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
