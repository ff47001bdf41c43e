package app.baselink;

/**
 * Holds one TransportCandidate, null until package code sets it.
 */
class LocalDescription {
    public TransportCandidate getDescription() {
        return description;
    }

    private TransportCandidate description;

    public LocalDescription() {
    }

    void setDescription(TransportCandidate value) {
        this.description = value;
    }
}
