package app.baselink;

class SctpIpv4Parameter extends Parameter
{

    // address - String
    // Destination transport address of sender
    // 'type' - int
    // Type of parameter. Always 5
    // Purpose: Sender IPv4 address


    @Override
    public byte[] toBytes()
    {
        return SctpIpv4Parameter.encode(this);
    }

    public static byte[] encode(SctpIpv4Parameter params)
    {
        app.ByteBuilder buffer = new app.ByteBuilder();

        try
        {
            buffer.append(app.ByteCodec.fromUShort(5));
            buffer.append(app.ByteCodec.fromUShort(8));
            buffer.append(AddressCodec.encode(params.getAddress()));

        }
        catch (Exception ex)
        {
            app.Log.error("SCTP: could not generate SCTPIPv4ChunkParameter");
        }

        return buffer.toArray();

    }

    public String getAddress()
    {
        return address;
    }

    private String address;


    public static SctpIpv4Parameter decode (byte[] chunkBytes)
    {
        try
        {
            String address = AddressCodec.decode(app.ByteCodec.subArray(chunkBytes, 4, 4));

            SctpIpv4Parameter ipv4Address = new SctpIpv4Parameter(address);

            return ipv4Address;
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    /**
     * This represents an IPv4 address parameter.
     * @param address the IPV4 address to map to the parameter
     */
    public SctpIpv4Parameter (String address)
    {
        this.type      = 5;
        setAddress(address);

    }


    public void setAddress(String address)
    {
        this.address = address;
    }

}
