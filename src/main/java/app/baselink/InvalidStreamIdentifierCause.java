/*
 * Error cause with code 1 that holds one value. encode writes the code, a fixed length field of 8
 * and the value, each as an unsigned 16-bit field, then passes the buffer to ChecksumUtil.apply
 * before returning its bytes. decode reads the value back from offset 4.
 */
package app.baselink;

class InvalidStreamIdentifierCause extends ErrorCause {

    // 'code' - int
    // Cause code. Always 1
    // heartbeatInformation - int
    // heartbeat information

    @Override
    public byte[] toBytes() {
        return InvalidStreamIdentifierCause.encode(this);
    }

    public static byte[] encode(InvalidStreamIdentifierCause chunk) {
        //  0                   1                   2                   3
        //  0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
        //  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        //  Cause Code =   1        |  Cause Length   =    8               |
        //  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        //  |                  Heartbeat Information TLV (Variable-Length)  |
        //  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+

        app.ByteBuilder buffer = new app.ByteBuilder();
        buffer.append(app.ByteCodec.fromUShort(chunk.code));
        buffer.append(app.ByteCodec.fromUShort(8));
        buffer.append(app.ByteCodec.fromUShort(chunk.getHeartbeatInfo()));
        ChecksumUtil.apply(buffer);
        return buffer.toArray();
    }

    public int getHeartbeatInfo() {
        return heartbeatInfo;
    }

    public static InvalidStreamIdentifierCause decode(byte[] chunkBytes) {

        try {
            // Offset 4 skips the two 2-byte fields that encode writes first, the code and the
            // length.
            return new InvalidStreamIdentifierCause(app.ByteCodec.toUShort(chunkBytes, 4));
        } catch (Exception ex) {
            return null;
        }
    }

    private int heartbeatInfo;

    public void setHeartbeatInfo(int heartbeatInfo) {
        this.heartbeatInfo = heartbeatInfo;
    }


    /**
     * Instantiates a new instance of HeartbeatChunk
     *
     * @param heartbeatInfo the heartbeat information value
     */
    public InvalidStreamIdentifierCause(final int heartbeatInfo) {
        // The code is fixed here; decode never reads it from the bytes.
        this.code = 1;
        setHeartbeatInfo(heartbeatInfo);
    }

}
