/*
 * Encodes and decodes an INIT chunk whose fixed header has the same layout as the INIT ACK chunk,
 * followed by optional IPv4, IPv6, cookie and ECN parameters. encode appends a padding parameter
 * sized from the current length, then inserts the length at offset 2. Unlike the INIT ACK encoder,
 * it has no checksum step. decode walks the parameters, skipping padding and returning null on an
 * unknown type or any exception. The constructor sets the chunk type and clears the pending flag.
 */
package app.baselink;

class SctpInitChunk extends QueuedChunk
{
    // inboundStreams - number
    // Value of maximum inbound streams.
    // initiateTag - number
    // Inbound VTag
    // ipv6Params - object
    // Represents the IPV6 params for the INIT packet
    // ipv4Addresses - list
    // List of IPV4Address objects. Holds information about IPV4 addresses
    // outboundStreams - number
    // Value of maximum outbound streams.
    // tsn - number
    // Value of the initial transmission sequence number value.
    // ecnParam - object
    // Represents extended transport capabilities
    // cookieParams - object
    // Represents cookie parameter, if applicable
    // arwnd - number
    // Value of the association’s initial advertised receiver window credit.
    // type - number
    // The value type the chunk represents.
    public long getInitiateTag()
    {
        return this.initiateTag;
    }

    @Override public byte[] toBytes()
    {
        return SctpInitChunk.encode(this);
    }

    /**
     * Every parameter is optional here, and null ones are simply skipped.
     */
    public static byte[] encode(SctpInitChunk chunk)
    {
        app.ByteBuilder buffer = new app.ByteBuilder();

        // Type, flags and the fixed fields make 18 bytes before the length is inserted, so
        // optional parameters start at byte 20 of the finished chunk.
        buffer.append((byte)chunk.type()); // Type
        buffer.append((byte)0x00);         // Flags
        buffer.append(app.ByteCodec.fromUInt(chunk.getInitiateTag()));
        buffer.append(app.ByteCodec.fromUInt(chunk.getArwnd()));
        buffer.append(app.ByteCodec.fromUShort(chunk.getInboundStreams()));
        buffer.append(app.ByteCodec.fromUShort(chunk.getOutboundStreams()));
        buffer.append(app.ByteCodec.fromUInt(chunk.getTsn()));

        if (chunk.getIpv4Addresses() != null)
        {
            for (int i = 0; i < app.ArrayUtil.getLength(chunk.getIpv4Addresses()); i++)
            {
                buffer.append(chunk.getIpv4Addresses()[i].toBytes());
            }
        }

        if (chunk.getIpv6Params() != null)
        {
            buffer.append(chunk.getIpv6Params().toBytes());
        }

        if (chunk.getCookieParams() != null)
        {
            buffer.append(chunk.getCookieParams().toBytes());
        }

        if(chunk.getEcnParam()!=null)
        {
            buffer.append(chunk.getEcnParam().toBytes());
        }

        // Pad toward a multiple of 16 octets, with a padding parameter of whole words
        int chunkTotal = buffer.getLength() + 2;
        // chunkTotal already counts the length field still to be inserted. With no optional
        // parameters it is 20: (20 + 3) % 16 = 7, so padding is 9, which (padding + 3) & ~3 rounds
        // up to 12, and the chunk comes to 32 bytes.
        int padding = 0;

        // When chunkTotal is a multiple of four, chunkTotal + 3 is never a multiple of 16, so
        // padding is always added. A 32-byte total gets 16 more and ends at 48.
        if (((chunkTotal + 3) % 16) != 0)
        {
            padding = 16 - ((chunkTotal + 3) % 16);
        }

        if (padding > 0)
        {
            // The rounded size is a multiple of 4, at least 4 and at most 16, which is within the
            // range the SctpPaddingParameter constructor accepts.
            buffer.append(new SctpPaddingParameter((padding + 3) & ~3).toBytes());
        }

        // Insert the chunk length right after the type and flags
        buffer.insert(2, app.ByteCodec.fromUShort(buffer.getLength()+2));

        // The length written above includes the padding parameter, so decode's walk covers it too.
        return buffer.toArray();
    }


    public SctpCookieParameter getCookieParams()
    {
        return cookieParams;
    }

    public long getArwnd()
    {
        return arwnd;
    }

    public SctpIpv4Parameter[] getIpv4Addresses()
    {
        return ipv4Addresses;
    }

    public long getTsn()
    {
        return tsn;
    }

    public int getOutboundStreams()
    {
        return outboundStreams;
    }

    public int getInboundStreams()
    {
        return inboundStreams;
    }

    public SctpIpv6Addresses getIpv6Params()
    {
        return ipv6Params;
    }

    public IntArrayParameter getEcnParam()
    {
        return ecnParam;
    }

    /**
     * Reads the same fixed offsets as the INIT ACK decoder and walks parameters from byte 20 up to
     * the length field. It returns null when Parameter.parse yields null, a type is unknown, a
     * cast fails or any other exception is thrown.
     */
    public static SctpInitChunk decode (byte[] chunkBytes)
    {

        try
        {
            int length         = app.ByteCodec.toUShort(chunkBytes, 2);
            long initiateTag    = app.ByteCodec.toUInt(chunkBytes, 4);
            long arwnd          = app.ByteCodec.toUInt(chunkBytes, 8);
            int inboundStreams = app.ByteCodec.toUShort(chunkBytes, 12);
            int outboundStreams = app.ByteCodec.toUShort(chunkBytes, 14);
            long tsn            = app.ByteCodec.toUInt(chunkBytes, 16);


            SctpInitChunk chunk = new SctpInitChunk(initiateTag, arwnd, inboundStreams,
                    outboundStreams, tsn, null, null, null, null);

            int index = 20;

            while (index < length)
            {
                Parameter parm = Parameter.parse(chunkBytes, index);

                if (parm == null)
                {
                    return null;
                }

                // Padding leaves the chunk unchanged, but the index still advances past it below.
                if (parm.type() == 32773)
                {
                    // No logic for padding
                }
                else if (parm.type() == 5)
                {

                    // Each IPv4 parameter is appended after those already collected, keeping wire
                    // order; a second one produces a two-element array.
                    SctpIpv4Parameter[] addresses;

                    if (chunk.getIpv4Addresses() != null)
                    {
                        addresses = new SctpIpv4Parameter[app.ArrayUtil.getLength(chunk.getIpv4Addresses()) + 1];
                        for (int i = 0; i < app.ArrayUtil.getLength(chunk.getIpv4Addresses()); i++)
                        {
                            addresses[i] = chunk.getIpv4Addresses()[i];
                        }
                    } else
                    {
                        addresses = new SctpIpv4Parameter[1];
                    }

                    addresses[app.ArrayUtil.getLength(addresses) - 1] = (SctpIpv4Parameter)parm;
                    chunk.setIpv4Addresses(addresses);
                }
                else if (parm.type() == 9)
                {
                    // A later IPv6, cookie or ECN parameter replaces an earlier one of the same
                    // type.
                    chunk.setIpv6Params((SctpIpv6Addresses)parm);
                }
                else if (parm.type() == 11)
                {
                    chunk.setCookieParams((SctpCookieParameter)parm);
                }
                else if (parm.type() == 12)
                {
                    chunk.setEcnParam((IntArrayParameter)parm);
                }
                else
                {
                    return null;
                }
                // The walk advances by the re-encoded size, so it stays aligned only while toBytes
                // reproduces each parameter's length as read.
                index += app.ArrayUtil.getLength(parm.toBytes());
            }

            return chunk;
        }
        catch (Exception ex)
        {
            return null;
        }
    }


    public void setInitiateTag(long initiateTag)
    {
        this.initiateTag = initiateTag;
    }

    public void setCookieParams(SctpCookieParameter cookieParams)
    {
        this.cookieParams = cookieParams;
    }

    public void setArwnd(long arwnd)
    {
        this.arwnd = arwnd;
    }

    public void setIpv4Addresses(SctpIpv4Parameter[] ipv4Addresses)
    {
        this.ipv4Addresses = ipv4Addresses;
    }

    public void setTsn(long tsn)
    {
        this.tsn = tsn;
    }

    public void setOutboundStreams(int outboundStreams)
    {
        this.outboundStreams = outboundStreams;
    }

    public void setInboundStreams(int inboundStreams)
    {
        this.inboundStreams = inboundStreams;
    }

    public void setIpv6Params(SctpIpv6Addresses ipv6Params)
    {
        this.ipv6Params = ipv6Params;
    }

    public void setEcnParam(IntArrayParameter ecnParam)
    {
        this.ecnParam = ecnParam;
    }

    private long initiateTag;

    private SctpCookieParameter cookieParams;

    private long arwnd;

    private SctpIpv4Parameter[] ipv4Addresses;

    private long tsn;

    private int outboundStreams;

    private int inboundStreams;

    private SctpIpv6Addresses ipv6Params;

    private IntArrayParameter ecnParam;



    /**
     * The parameter order is ipv4Addresses, ipv6Params, cookieParams, ecnParam, and this chunk
     * carries no state cookie.
     */
    public SctpInitChunk (long        initiateTag,
                            long        arwnd,
                            int         inboundStreams,
                            int         outboundStreams,
                            long        tsn,
                            SctpIpv4Parameter[]      ipv4Addresses,
                            SctpIpv6Addresses    ipv6Params,
                            SctpCookieParameter  cookieParams,
                            IntArrayParameter          ecnParam)
    {

        super.setPending(false);

        this.type = ChunkType.init();

        setArwnd(arwnd);
        setInitiateTag(initiateTag);
        setInboundStreams(inboundStreams);
        setOutboundStreams(outboundStreams);
        setTsn(tsn);
        setIpv4Addresses(ipv4Addresses);
        setIpv6Params(ipv6Params);
        setCookieParams(cookieParams);
        setEcnParam(ecnParam);
    }

}
