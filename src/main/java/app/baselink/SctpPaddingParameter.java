package app.baselink;

class SctpPaddingParameter extends Parameter
{

    // paddingSize - int
    // The total number of octets of padding. Must be Multiple of four and lesser than 65536
    // 'type' - int
    // Type of parameter. Always 32773



    @Override
    public byte[] toBytes()
    {
        return SctpPaddingParameter.encode(this);
    }

    public static byte[] encode(SctpPaddingParameter params)
    {
        app.ByteBuilder buffer = new app.ByteBuilder();

        buffer.append(app.ByteCodec.fromUShort(32773));
        buffer.append(app.ByteCodec.fromUShort(params.paddingSize));

        int padding = params.paddingSize - 4;
        byte[] padArray = new byte[4];

        while (padding > 0)
        {
            buffer.append(padArray);
            padding = padding - 4;
        }


        return buffer.toArray();

    }

    private int paddingSize = 4;

    public static SctpPaddingParameter decode (byte[] chunkBytes)
    {
        try
        {
            int length = app.ByteCodec.toUShort(chunkBytes, 2);

            SctpPaddingParameter padParam = new SctpPaddingParameter(length);

            return padParam;
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * This represents a padding parameter.
     * @param length the number of octets to pad
     */
    public SctpPaddingParameter (int length)
    {
        try
        {
            if(length > 3 && length < 65536 && length % 4 == 0)
            {
                this.paddingSize = length;
                this.type      = 32773;
            }
            else
            {
                throw new Exception("Valid padding parameter size is between 4 and 65536 bytes");
            }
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
