package app.baselink;

class NextCheckSupplier extends app.Supplier {
    NextCheckSupplier(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    /**
     * Returns null when outer.findPermission() throws, so callers must handle a null keeper.
     */
    @Override public PermissionKeeper get() {
        try {
            return outer.findPermission();
        } catch (Exception e) {
            // ignored
        }

        return null;
    }
}
