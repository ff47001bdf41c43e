/*
 * Serializes and parses STUN/TURN messages. toBytes writes the header with a placeholder length,
 * appends each attribute with padding, and fills in MESSAGE-INTEGRITY and FINGERPRINT from the
 * bytes already written. parse checks the header, picks a subclass from the class and method, and
 * decodes attributes in order, rejecting malformed input with null. Both paths use withLength to
 * patch the length field at bytes 2 and 3.
 */
package app.baselink;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * A STUN/TURN message (RFC 5389, RFC 5766): 20-byte header (type, body length, magic cookie,
 * 96-bit transaction ID) and TLV attributes padded to 4 bytes.
 */
class StunMessage {
    public static final int MagicCookie = 0x2112A442;
    public static final int Binding = 0x001;
    public static final int Send = 0x006;
    public static final int DataMethod = 0x007;

    private int method;
    private MessageClass messageClass;
    private byte[] transactionId;
    private ArrayList<StunAttribute> attributes = new ArrayList<StunAttribute>();

    StunMessage(int method, MessageClass messageClass, byte[] transactionId) {
        this.method = method;
        this.messageClass = messageClass;
        this.transactionId = transactionId;
    }

    public int getMethod() {
        return method;
    }

    public MessageClass getMessageClass() {
        return messageClass;
    }

    public byte[] getTransactionId() {
        return transactionId;
    }

    public void addAttribute(StunAttribute attribute) {
        attributes.add(attribute);
    }

    /**
     * The first attribute of the given type, or null.
     */
    public StunAttribute getAttribute(int type) {
        for (StunAttribute attribute : attributes) {
            if (attribute.getType() == type) {
                return attribute;
            }
        }
        return null;
    }

    public ErrorCodeAttribute getErrorCode() {
        return (ErrorCodeAttribute) getAttribute(StunAttribute.ErrorCode);
    }

    public MessageData getDataAttribute() {
        return (MessageData) getAttribute(StunAttribute.Data);
    }

    public AddressAttribute getAddressAttribute() {
        return (AddressAttribute) getAttribute(StunAttribute.XorPeerAddress);
    }

    public XorMappedAddress getXorMappedAddress() {
        return (XorMappedAddress) getAttribute(StunAttribute.XorMappedAddress);
    }

    public IntegrityAttribute getMessageIntegrity() {
        return (IntegrityAttribute) getAttribute(StunAttribute.MessageIntegrity);
    }

    public UseCandidateAttribute getUseCandidate() {
        return (UseCandidateAttribute) getAttribute(StunAttribute.UseCandidate);
    }

    public NumberAttribute getPriority() {
        return (NumberAttribute) getAttribute(StunAttribute.Priority);
    }

    /**
     * Writes the message. MESSAGE-INTEGRITY (when built with a key) and FINGERPRINT are computed
     * over the bytes before them, with the header length counting them.
     */
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Spreads the 12 method bits around the two class bits: M0-M3 stay in bits 0-3, M4-M6 move
        // up one to bits 5-7, and M7-M11 move up two to bits 9-13. Class bit 0 goes to bit 4 and
        // class bit 1 to bit 8, so method 0x001 with class code 2 gives 0x0101.
        int type = (method & 0x000F) | ((method & 0x0070) << 1) | ((method & 0x0F80) << 2)
                | ((messageClass.getCode() & 1) << 4) | ((messageClass.getCode() & 2) << 7);
        out.writeBytes(app.ByteCodec.encodeU16(type));
        // Zero length for now. withLength writes the real value once every attribute is in place.
        out.writeBytes(new byte[2]);
        out.writeBytes(app.ByteCodec.encodeU32(MagicCookie));
        out.writeBytes(transactionId);
        for (StunAttribute attribute : attributes) {
            byte[] value = attribute.getValue();
            if (attribute instanceof IntegrityAttribute && ((IntegrityAttribute) attribute).getKey() != null) {
                // The HMAC covers everything written so far, with the header length raised by 24
                // for this attribute's 4-byte header and 20-byte value. toByteArray returns a
                // copy, so patching its length leaves the stream itself untouched.
                value = CryptoUtil.hmac(((IntegrityAttribute) attribute).getKey(), withLength(out.toByteArray(), 24));
            } else if (attribute instanceof FingerprintAttribute) {
                // The header length is raised by 8 to include this attribute's header and 4-byte
                // checksum before the checksum is computed over the bytes so far.
                value = FingerprintAttribute.compute(withLength(out.toByteArray(), 8), out.size());
            }
            out.writeBytes(app.ByteCodec.encodeU16(attribute.getType()));
            out.writeBytes(app.ByteCodec.encodeU16(value.length));
            out.writeBytes(value);
            // Pads the value to a 4-byte boundary: a 5-byte value gets 3 zero bytes and an 8-byte
            // value gets none. The length field written above keeps the unpadded size.
            out.writeBytes(new byte[(4 - value.length % 4) % 4]);
        }
        // The final length is the total size minus the 20-byte header.
        return withLength(out.toByteArray(), 0);
    }

    private static byte[] withLength(byte[] bytes, int extra) {
        // Writes the length in place into the given array and returns that same array. extra
        // counts bytes that will follow the current end.
        byte[] length = app.ByteCodec.encodeU16(bytes.length - 20 + extra);
        bytes[2] = length[0];
        bytes[3] = length[1];
        return bytes;
    }

    /**
     * Returns null for data that is not a well-formed STUN message, including one whose
     * FINGERPRINT is wrong or not last. Attributes after MESSAGE-INTEGRITY other than
     * FINGERPRINT are ignored.
     */
    public static StunMessage parse(byte[] data) {
        // STUN messages have the top two bits of the first byte clear, which separates them from
        // other traffic on the same socket.
        if (data == null || data.length < 20 || (data[0] & 0xC0) != 0) {
            return null;
        }
        int type = app.ByteCodec.readU16(data, 0);
        int length = app.ByteCodec.readU16(data, 2);
        // The masked cookie is compared as an unsigned value. The body length must match the data
        // exactly and be a multiple of 4, so every attribute offset below stays 4-aligned.
        if (app.ByteCodec.readU32(data, 4) != (MagicCookie & 0xFFFFFFFFL) || length + 20 != data.length || length % 4 != 0) {
            return null;
        }
        // Reverses the bit spreading in toBytes, so 0x0101 gives method 0x001 and class code 2.
        int method = (type & 0x000F) | ((type & 0x00E0) >> 1) | ((type & 0x3E00) >> 2);
        MessageClass messageClass = MessageClass.fromCode(((type >> 4) & 1) | ((type >> 7) & 2));
        byte[] transactionId = java.util.Arrays.copyOfRange(data, 8, 20);
        StunMessage message;
        // Requests become RequestMessage and every other non-indication class becomes
        // ResponseMessage. Indications become DataIndication only for the Data method and a plain
        // StunMessage otherwise.
        if (messageClass == MessageClass.Request) {
            message = new RequestMessage(method, transactionId);
        } else if (messageClass != MessageClass.Indication) {
            message = new ResponseMessage(method, messageClass, transactionId);
        } else if (method == DataMethod) {
            message = new DataIndication(transactionId);
        } else {
            message = new StunMessage(method, messageClass, transactionId);
        }
        // Once MESSAGE-INTEGRITY is seen, later attributes are still stepped over but are not
        // decoded or added.
        boolean integrityFound = false;
        int offset = 20;
        try {
            while (offset < data.length) {
                int attributeType = app.ByteCodec.readU16(data, offset);
                int attributeLength = app.ByteCodec.readU16(data, offset + 2);
                // An attribute whose declared length runs past the data rejects the whole message.
                if (offset + 4 + attributeLength > data.length) {
                    return null;
                }
                byte[] value = java.util.Arrays.copyOfRange(data, offset + 4, offset + 4 + attributeLength);
                if (attributeType == StunAttribute.Fingerprint) {
                    // FINGERPRINT must end the message exactly, and its value must equal the
                    // checksum computed over the data before it. Either failure rejects the
                    // message.
                    if (offset + 8 != data.length || !java.util.Arrays.equals(value, FingerprintAttribute.compute(data, offset))) {
                        return null;
                    }
                    // Stored without a value, because it was already verified against the data.
                    message.addAttribute(new FingerprintAttribute());
                } else if (!integrityFound) {
                    message.addAttribute(decodeAttribute(attributeType, value, data, offset, transactionId));
                    integrityFound = attributeType == StunAttribute.MessageIntegrity;
                }
                // Advances past the header, the value and its padding, so a 6-byte value moves the
                // offset by 12.
                offset += 4 + attributeLength + (4 - attributeLength % 4) % 4;
            }
        } catch (Exception ex) {
            return null;
        }
        return message;
    }

    /**
     * Maps each known type to its typed attribute class and falls back to a plain StunAttribute
     * for unknown types.
     */
    private static StunAttribute decodeAttribute(int type, byte[] value, byte[] data, int offset, byte[] transactionId) throws Exception {
        switch (type) {
            case StunAttribute.MessageIntegrity:
                // Keeps a copy of the bytes before this attribute, with its length patched to
                // include the attribute, so the HMAC can be checked later. Copying leaves the
                // parsed data unchanged.
                return new IntegrityAttribute(value, withLength(java.util.Arrays.copyOf(data, offset), 24));
            case StunAttribute.ErrorCode:
                return new ErrorCodeAttribute(value);
            case StunAttribute.XorPeerAddress:
            case StunAttribute.XorMappedAddress:
            case TurnRequest.XorRelayedAddress:
                return AddressAttribute.decode(type, value, transactionId);
            case StunAttribute.Data:
                return new MessageData(value);
            case StunAttribute.Username:
            case StunAttribute.Realm:
            case StunAttribute.Nonce:
                return new TextAttribute(type, new String(value, java.nio.charset.StandardCharsets.UTF_8));
            case StunAttribute.UseCandidate:
                // The value is ignored, because the attribute is a flag whose presence alone
                // matters.
                return new UseCandidateAttribute();
            case StunAttribute.Priority:
                return new NumberAttribute(type, app.ByteCodec.readU32(value, 0), 4);
            case StunAttribute.IceControlled:
            case StunAttribute.IceControlling:
                // ICE-CONTROLLED and ICE-CONTROLLING carry a 64-bit tie-breaker, while PRIORITY
                // uses 32 bits.
                return new NumberAttribute(type, app.ByteCodec.readU64(value, 0), 8);
            default:
                return new StunAttribute(type, value);
        }
    }
}
