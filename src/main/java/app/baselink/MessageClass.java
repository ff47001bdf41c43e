/*
 * Maps the four STUN message classes to codes 0 to 3 in declaration order, so fromCode can index
 * values() directly.
 */
package app.baselink;

/**
 * The 2-bit STUN message class (RFC 5389 section 6).
 */
enum MessageClass {
    Request(0), Indication(1), SuccessResponse(2), ErrorResponse(3);

    private final int code;

    MessageClass(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static MessageClass fromCode(int code) {
        // Masks to the low two bits, so any int maps to a class: 6 gives SuccessResponse.
        return values()[code & 3];
    }
}
