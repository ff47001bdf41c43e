/*
 * Error cause with code 2 that lists parameter types as 16-bit values. encode writes the code, a
 * length field, a 4-byte count and then each type; decode reads the count at offset 4 and the
 * types from offset 8, and ignores the first four bytes.
 */
package app.baselink;

class MissingMandatoryParameterCause extends ErrorCause
{

    //  0                   1                   2                   3
    //  0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
    //  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    //  |  Cause Code = 2               |         Cause Length          |
    //  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
    // 'types' - int[]
    // 'code' - int
    // Cause code. Always 2

    private int[] types;

    public void setTypes(int[] types) {
        this.types = types;
    }

    public int[] getTypes() {
        return this.types;
    }

    @Override
    public byte[] toBytes()
    {
        return MissingMandatoryParameterCause.encode(this);
    }

    public static byte[] encode(MissingMandatoryParameterCause errorCause)
    {
        app.ByteBuilder buffer = new app.ByteBuilder();
        buffer.append(app.ByteCodec.fromUShort(errorCause.code));

        int length = app.ArrayUtil.getLength(errorCause.getTypes());
        // The length counts 8 header bytes plus 2 per type: types {5, 7} give 12.
        buffer.append(app.ByteCodec.fromUShort(8 + (length * 2)));

        // The count goes out as a 4-byte int, so the types start at offset 8, where decode looks
        // for them.
        buffer.append(app.ByteCodec.fromInt(length));
        for (int i = 0; i < length; i++)
        {
            buffer.append(app.ByteCodec.fromUShort((errorCause.getTypes()[i])));
        }

        ChecksumUtil.apply(buffer);

        return buffer.toArray();
    }




    public static MissingMandatoryParameterCause decode (byte[] chunkBytes)
    {
        try
        {
            int length = app.ByteCodec.toInt(chunkBytes, 4);

            // Rejects a negative count and any count the bytes after offset 8 cannot hold; a
            // 12-byte input allows at most 2 types.
            if (length < 0 || length > (chunkBytes.length - 8) / 2)
            {
                return null;
            }

            int[] types = new int[length];

            for(int i = 0; i < length; i++)
            {
                types[i] = app.ByteCodec.toUShort(chunkBytes, 8 + (i*2));
            }

            return new MissingMandatoryParameterCause(types);


        }
        catch (Exception ex)
        {
            // Short input makes the reads throw, and that also yields null.
            return null;
        }
    }


    public MissingMandatoryParameterCause (int[] types)
    {
        this.code = 2;
        setTypes(types);
    }
}
