package app.baselink;

/**
 * Holds one CandidateObject, null until package code sets it.
 */
class LocalDescription {
    public CandidateObject getDescription() {
        return description;
    }

    private CandidateObject description;

    public LocalDescription() {
    }

    void setDescription(CandidateObject value) {
        this.description = value;
    }
}
