package app.baselink;

/**
 * A key for the SDP k= field (RFC 4566 5.12).
 */
public abstract class EncodableKey {
    abstract String toUri();
}
