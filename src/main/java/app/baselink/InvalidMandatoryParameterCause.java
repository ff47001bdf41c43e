/*
 * Error cause with code 7 and no body: encode writes only a four-byte header, the code and then a
 * length of 4, and decode ignores its input and returns a new cause.
 */
package app.baselink;

class InvalidMandatoryParameterCause extends ErrorCause {

    // 'code' - int
    // Cause code. Always 7

    public static byte[] encode(InvalidMandatoryParameterCause chunk) {
        app.ByteBuilder buffer = new app.ByteBuilder();
        buffer.append(app.ByteCodec.fromUShort(chunk.code));
        // A length of 4 counts just the code and length fields, since this cause carries no value
        // after them.
        buffer.append(app.ByteCodec.fromUShort(4));
        return buffer.toArray();
    }

    @Override
    public byte[] toBytes() {
        return InvalidMandatoryParameterCause.encode(this);
    }

    /**
     * The bytes are never read, so any input yields a cause whose code is 7.
     */
    public static InvalidMandatoryParameterCause decode(byte[] chunkBytes) {

        //  0                   1                   2                   3
        //  0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
        //  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
        //  |  Cause Code = 7               |  Cause Length = 4             |
        //  +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+

        return new InvalidMandatoryParameterCause();

    }

    public InvalidMandatoryParameterCause() {
        this.code = 7;
    }

}
