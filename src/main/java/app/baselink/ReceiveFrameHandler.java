/*
 * Adapts the broker's request filter to HostCandidate by casting the argument to SendRequestArgs
 * and returning the target's header check.
 */
package app.baselink;

import app.MessageFilter;

class ReceiveFrameHandler extends MessageFilter {
    final HostCandidate owner;
    final HostCandidate target;

    ReceiveFrameHandler(HostCandidate owner, HostCandidate target) {
        this.owner = owner;
        this.target = target;
    }

    public Boolean invoke(SendRequestArgs args) {
        try {
            return Boolean.valueOf(HostCandidate.accessCheckHeaders(this.target, args));
        } catch (Exception unused) {
            // Any failure, including a null filter result, counts as a rejected check.
            return false;
        }
    }

    @Override
    public Object filter(Object obj) {
        return invoke((SendRequestArgs) obj);
    }
}
