package app.baselink;

import java.nio.charset.StandardCharsets;

/**
 * ERROR-CODE: class (code / 100) in the low 3 bits of byte 3, number (code % 100) in byte 4, then a
 * UTF-8 reason phrase.
 */
class ErrorCodeAttribute extends StunAttribute {
    private int code;

    public ErrorCodeAttribute(int code, String reason) {
        super(ErrorCode, null);
        this.code = code;
        byte[] text = reason.getBytes(StandardCharsets.UTF_8);
        byte[] value = new byte[4 + text.length];
        value[2] = (byte) (code / 100);
        value[3] = (byte) (code % 100);
        System.arraycopy(text, 0, value, 4, text.length);
        setValue(value);
    }

    ErrorCodeAttribute(byte[] value) throws Exception {
        super(ErrorCode, value);
        if (value.length < 4) {
            throw new Exception("Invalid error code attribute.");
        }
        this.code = (value[2] & 7) * 100 + (value[3] & 0xFF);
    }

    public int getCode() {
        return code;
    }
}
