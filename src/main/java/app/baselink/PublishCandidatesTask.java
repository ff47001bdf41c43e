package app.baselink;

/**
 * Task that calls outer.publishCandidates(); any Exception it throws is dropped.
 */
class PublishCandidatesTask extends app.Task {
    PublishCandidatesTask(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void run() {
        try {
            outer.publishCandidates();
        } catch (Exception e) {
            // ignored
        }
    }
}
