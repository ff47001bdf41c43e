/*
 * Listener adapter that casts its two arguments to a TransportCandidate array and a
 * MediaDescription. It hands both, with outer, to Host.handleChannels and drops any Exception from
 * that call.
 */
package app.baselink;

class LocalCandidatesRelay extends app.ControlListener {
    LocalCandidatesRelay(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    public void relay(TransportCandidate[] a, MediaDescription b) {
        try {
            Host.handleChannels(outer, a, b);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void relay(Object a, Object b) {
        relay((TransportCandidate[]) a, (MediaDescription) b);
    }
}
