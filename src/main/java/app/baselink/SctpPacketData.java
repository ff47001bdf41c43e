package app.baselink;

public class SctpPacketData
{
    // data - byte array
    // User data
    // tsn - integer
    // TSN value of packet
    // complete - boolean
    // Whether the packet is complete

    private boolean complete;

    private long tsn;

    private byte[] data;


    public byte[] getData()
    {
        return data;
    }

    public long getTsn()
    {
        return this.tsn;
    }


    public boolean isComplete()
    {
        return complete;
    }


    public SctpPacketData(byte[] data2)
    {
        setData(data2);
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public void setTsn(long tsn)
    {
        this.tsn = tsn;
    }

    public void setComplete(boolean complete)
    {
        this.complete = complete;
    }
}
