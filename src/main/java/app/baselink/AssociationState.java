package app.baselink;

// The SCTP association's progress as TransportSocket tracks it.
enum AssociationState {
    Inactive,
    Running,
    Finished,
    Failed
}
