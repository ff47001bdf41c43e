package app.baselink;

import app.MessageFilter;

class ReceiveWindowHandler extends MessageFilter {
    final HttpStream owner;
    final HttpStream target;

    ReceiveWindowHandler(HttpStream target, HttpStream target2) {
        this.owner = target;
        this.target = target2;
    }

    /**
     * Any exception, including a failed cast or null from the stream's check, yields false instead
     * of propagating.
     */
    public Boolean invoke(ResponseSendArgs args) {
        try {
            return Boolean.valueOf(HttpStream.accessCheckWindow(this.target, args));
        } catch (Exception unused) {
            return false;
        }
    }

    @Override
    public Object filter(Object obj) {
        return invoke((ResponseSendArgs) obj);
    }
}
