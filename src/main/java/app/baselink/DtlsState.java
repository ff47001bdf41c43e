package app.baselink;

// The DTLS key exchange's progress as TransportSocket tracks it.
enum DtlsState {
    Inactive,
    Running,
    Finished,
    Failed
}
