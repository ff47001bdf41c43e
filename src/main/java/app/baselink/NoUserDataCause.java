package app.baselink;

class NoUserDataCause extends ErrorCause
{

    // timestamp - long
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

        buffer.append(app.ByteCodec.fromUInt(timeout.getTimestamp()));

        return buffer.toArray();

    }

    public long getTimestamp()
    {
        return timestamp;
    }

    private long timestamp;


    public static NoUserDataCause decode (byte[] chunkBytes)
    {
        try
        {
            long timestamp = app.ByteCodec.toUInt(chunkBytes, 4);

            NoUserDataCause timeoutParam = new NoUserDataCause(timestamp);

            return timeoutParam;
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * This represents a timestamp parameter.
     * @param timestamp the timestamp to map to the parameter
     */
    public NoUserDataCause (long timestamp)
    {
        this.code = 9;
        setTimestamp(timestamp);
    }


    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
