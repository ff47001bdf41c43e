package app.baselink;

// An error cause TLV (RFC 4960 3.3.10); subclasses keep the cause code in code or in type.
abstract class ErrorCause {
    int code;
    int type;

    public abstract byte[] toBytes();
}
