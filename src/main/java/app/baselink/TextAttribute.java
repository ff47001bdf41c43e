package app.baselink;

import java.nio.charset.StandardCharsets;

/**
 * A UTF-8 text attribute: USERNAME, REALM or NONCE.
 */
class TextAttribute extends StunAttribute {
    public TextAttribute(int type, String text) {
        super(type, text.getBytes(StandardCharsets.UTF_8));
    }

    public String getText() {
        return new String(getValue(), StandardCharsets.UTF_8);
    }
}
