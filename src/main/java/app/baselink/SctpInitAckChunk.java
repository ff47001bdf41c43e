/*
 * Encodes and decodes an INIT ACK chunk: a fixed header of tag, window credit, stream counts and
 * initial TSN, followed by a state cookie and optional IPv4, ECN and cookie parameters. encode
 * lays the fields out, inserts the length at offset 2 and then applies ChecksumUtil. decode reads
 * the same offsets back and walks the parameter list, returning null on an unknown parameter or
 * any exception. The constructor sets the chunk type and clears the pending flag inherited from
 * QueuedChunk.
 */
package app.baselink;

class SctpInitAckChunk extends QueuedChunk
{
    // inboundStreams - number
    // Value of maximum inbound streams.
    // initiateTag - number
    // Inbound VTag
    // stateCookie - object
    // The state cookie parameter
    // ipv4Addresses - list
    // List of IPV4Address objects. Holds information about IPV4 addresses
    // outboundStreams - number
    // Value of maximum outbound streams.
    // tsn - number
    // Value of the initial transmission sequence number value.
    // ecnParam - object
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
        return SctpInitAckChunk.encode(this);
    }

    /**
     * A state cookie must be set; with none, getStateCookie().toBytes() throws
     * NullPointerException, which encode does not catch.
     */
    public static byte[] encode(SctpInitAckChunk chunk)
    {
        app.ByteBuilder buffer = new app.ByteBuilder();

        // Type and flags take two bytes and the fixed fields add 16 more, so the cookie starts at
        // byte 18, which becomes byte 20 once the length is inserted.
        buffer.append((byte)chunk.type()); // Type
        buffer.append((byte)0x00);         // Flags
        buffer.append(app.ByteCodec.fromUInt(chunk.getInitiateTag()));
        buffer.append(app.ByteCodec.fromUInt(chunk.getArwnd()));
        buffer.append(app.ByteCodec.fromUShort(chunk.getInboundStreams()));
        buffer.append(app.ByteCodec.fromUShort(chunk.getOutboundStreams()));
        buffer.append(app.ByteCodec.fromUInt(chunk.getTsn()));
        buffer.append(chunk.getStateCookie().toBytes());

        if (chunk.getIpv4Addresses() != null)
        {
            for (int i = 0; i < app.ArrayUtil.getLength(chunk.getIpv4Addresses()); i++)
            {
                buffer.append(chunk.getIpv4Addresses()[i].toBytes());
            }
        }

        if (chunk.getEcnParam() != null)
        {
            buffer.append(chunk.getEcnParam().toBytes());
        }

        if (chunk.getCookieParams() != null)
        {
            buffer.append(chunk.getCookieParams().toBytes());
        }

        // Insert the chunk length right after the type and flags
        buffer.insert(2, app.ByteCodec.fromUShort(buffer.getLength()+2));

        // The inserted length counts its own two bytes: with an 8-byte cookie and no optional
        // parameters it is 18 + 8 + 2 = 28. The checksum step runs after that insertion, so it
        // sees the final chunk bytes.
        ChecksumUtil.apply(buffer);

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

    public StateCookieParameter getStateCookie()
    {
        return stateCookie;
    }

    public UnknownParameterList getEcnParam()
    {
        return ecnParam;
    }

    /**
     * Returns null instead of throwing in four cases: Parameter.parse yields null, a type is
     * unknown, a cast fails, or bytes are read past the end of a short array.
     */
    public static SctpInitAckChunk decode(byte[] chunkBytes)
    {

        try
        {
            // These offsets mirror encode. The length read here bounds the parameter walk, so a
            // value larger than the array ends in an exception and a null result.
            int length         = app.ByteCodec.toUShort(chunkBytes, 2);
            long initiateTag    = app.ByteCodec.toUInt(chunkBytes, 4);
            long arwnd          = app.ByteCodec.toUInt(chunkBytes, 8);
            int inboundStreams = app.ByteCodec.toUShort(chunkBytes, 12);
            int outboundStreams = app.ByteCodec.toUShort(chunkBytes, 14);
            long tsn            = app.ByteCodec.toUInt(chunkBytes, 16);


            SctpInitAckChunk chunk = new SctpInitAckChunk(initiateTag, arwnd, inboundStreams,
                    outboundStreams, tsn, null, null, null, null);

            // Parameters start right after the 20-byte fixed part.
            int index = 20;

            while (index < length)
            {
                Parameter parm = Parameter.parse(chunkBytes, index);

                if (parm == null)
                {
                    return null;
                }

                // The cookie is decoded again from the raw bytes at this index. A later cookie
                // replaces an earlier one, and repeated ECN or cookie-parameter entries behave the
                // same way.
                if (parm.type() == 7)
                {
                    chunk.setStateCookie(StateCookieParameter.decodeAt(chunkBytes, index));
                }
                else if (parm.type() == 5)
                {
                    // Each IPv4 parameter grows the array by one: a second one copies the first
                    // into a new array of 2 and takes index 1.
                    SctpIpv4Parameter[] addresses = new SctpIpv4Parameter[1];

                    if (chunk.getIpv4Addresses() != null)
                    {
                        addresses = new SctpIpv4Parameter[app.ArrayUtil.getLength(chunk.getIpv4Addresses()) + 1];
                        for (int i = 0; i < app.ArrayUtil.getLength(chunk.getIpv4Addresses()); i++)
                        {
                            addresses[i] = chunk.getIpv4Addresses()[i];
                        }
                    }

                    addresses[app.ArrayUtil.getLength(addresses) - 1] = (SctpIpv4Parameter)parm;
                    chunk.setIpv4Addresses(addresses);
                }
                else if (parm.type() == 8)
                {
                    chunk.setEcnParam((UnknownParameterList)parm);
                }
                else if (parm.type() == 11)
                {
                    chunk.setCookieParams((SctpCookieParameter)parm);
                }
                else
                {
                    return null;
                }
                // The index advances by the re-encoded size of the parsed parameter, so the walk
                // stays aligned only while toBytes reproduces the length as read.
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

    public void setStateCookie(StateCookieParameter stateCookie)
    {
        this.stateCookie = stateCookie;
    }

    public void setEcnParam(UnknownParameterList ecnParam)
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

    private  StateCookieParameter stateCookie;

    private UnknownParameterList ecnParam;

    /**
     * The parameter order here is stateCookie, ipv4Addresses, cookieParams, ecnParam, which
     * differs from SctpInitChunk's constructor. decode passes nulls and fills the fields
     * afterwards.
     */
    public SctpInitAckChunk (long        initiateTag,
                             long        arwnd,
                             int         inboundStreams,
                             int         outboundStreams,
                             long        tsn,
                             StateCookieParameter stateCookie,
                             SctpIpv4Parameter[]  ipv4Addresses,
                             SctpCookieParameter  cookieParams,
                             UnknownParameterList ecnParam)
    {
        super.setPending(false);
        this.type = ChunkType.initAck();

        setArwnd(arwnd);
        setInitiateTag(initiateTag);
        setInboundStreams(inboundStreams);
        setOutboundStreams(outboundStreams);
        setTsn(tsn);
        setStateCookie(stateCookie);
        setIpv4Addresses(ipv4Addresses);
        setCookieParams(cookieParams);
        setEcnParam(ecnParam);

    }
}
