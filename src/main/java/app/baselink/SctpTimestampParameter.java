package app.baselink;

class SctpTimestampParameter extends ErrorCause
{

    // timestamp - long
    // 'code' - int
    // Cause code. Always 9


    @Override
    public byte[] toBytes()
    {
        return SctpTimestampParameter.encode(this);
    }

    public static byte[] encode(SctpTimestampParameter timeout)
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


    public static SctpTimestampParameter decode (byte[] chunkBytes)
    {
        try
        {
            long timestamp = app.ByteCodec.toUInt(chunkBytes, 4);

            SctpTimestampParameter timeoutParam = new SctpTimestampParameter(timestamp);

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
    public SctpTimestampParameter (long timestamp)
    {
        this.code = 9;
        setTimestamp(timestamp);
    }


    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
