package app.baselink;

/**
 * Holds one Candidate2, null until package code sets it.
 */
class LocalDescription {
    public Candidate2 getDescription() {
        return description;
    }

    private Candidate2 description;

    public LocalDescription() {
    }

    void setDescription(Candidate2 value) {
        this.description = value;
    }
}
