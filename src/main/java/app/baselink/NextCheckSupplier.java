package app.baselink;

class NextCheckSupplier extends app.Supplier {
    NextCheckSupplier(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    /**
     * Returns null when outer.nextCheck() throws, so callers must handle a null pair.
     */
    @Override public CandidatePair get() {
        try {
            return outer.nextCheck();
        } catch (Exception e) {
            // ignored
        }

        return null;
    }
}
