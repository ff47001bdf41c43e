/*
 * Adapts the broker's response filter to HostCandidate by casting the argument to ResponseSendArgs
 * and returning the target's window check.
 */
package app.baselink;

import app.MessageFilter;

class ReceiveWindowHandler extends MessageFilter {
    final HostCandidate owner;
    final HostCandidate target;

    ReceiveWindowHandler(HostCandidate target, HostCandidate target2) {
        this.owner = target;
        this.target = target2;
    }

    public Boolean invoke(ResponseSendArgs args) {
        try {
            return Boolean.valueOf(HostCandidate.accessCheckWindow(this.target, args));
        } catch (Exception unused) {
            // An exception, including a null filter result, makes the answer false.
            return false;
        }
    }

    @Override
    public Object filter(Object obj) {
        return invoke((ResponseSendArgs) obj);
    }
}
