package app.baselink;

/**
 * Task that calls outer.onAssociationChanged(); any Exception it throws is dropped.
 */
class AssociationStateTimer extends app.Timer {
    AssociationStateTimer(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    @Override public void trigger() {
        try {
            outer.onAssociationChanged();
        } catch (Exception e) {
            // ignored
        }
    }
}
