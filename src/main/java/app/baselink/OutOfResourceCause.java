/*
 * Error cause with code 4 and no body: encode emits a 4-byte cause whose length field is 4, and
 * decode returns a fresh instance.
 */
package app.baselink;

class OutOfResourceCause extends ErrorCause
{

    // 'code' - int
    // Cause code. Always 4

    public static byte[] encode(OutOfResourceCause chunk)
    {
        app.ByteBuilder buffer = new app.ByteBuilder();
        buffer.append(app.ByteCodec.fromUShort(chunk.code));
        buffer.append(app.ByteCodec.fromUShort(4));
        return buffer.toArray();
    }

    @Override
    public byte[] toBytes()
    {
        return OutOfResourceCause.encode(this);
    }

    /**
     * Never returns null, even for empty input, because no byte of chunkBytes is read.
     */
    public static OutOfResourceCause decode (byte[] chunkBytes)
    {

        //  0                   1                   2                   3
        //  0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
        //  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        //  |  Cause Code = 4               |  Cause Length = 4             |
        //  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+

        return new OutOfResourceCause();

    }


    public OutOfResourceCause()
    {
        this.code = 4;
    }

}
