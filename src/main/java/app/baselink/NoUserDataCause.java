package app.baselink;

class NoUserDataCause extends ErrorCause
{

    // tsn - long
    // 'code' - int
    // Cause code. Always 9


    @Override
    public byte[] toBytes()
    {
        return NoUserDataCause.encode(this);
    }

    public static byte[] encode(NoUserDataCause timeout)
    {
        app.ByteBuilder buffer = new app.ByteBuilder();

        buffer.append(app.ByteCodec.fromUShort(timeout.code));
        buffer.append(app.ByteCodec.fromUShort(8));

        buffer.append(app.ByteCodec.fromUInt(timeout.getTsn()));

        return buffer.toArray();

    }

    public long getTsn()
    {
        return tsn;
    }

    private long tsn;


    public static NoUserDataCause decode (byte[] chunkBytes)
    {
        try
        {
            long tsn = app.ByteCodec.toUInt(chunkBytes, 4);

            NoUserDataCause timeoutParam = new NoUserDataCause(tsn);

            return timeoutParam;
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * This represents a no user data cause.
     * @param tsn the TSN of the DATA chunk without user data
     */
    public NoUserDataCause (long tsn)
    {
        this.code = 9;
        setTsn(tsn);
    }


    public void setTsn(long tsn)
    {
        this.tsn = tsn;
    }
}
