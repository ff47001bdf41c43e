/*
 * Passes the TimerThread given to invoke, together with outer, to
 * TransportSocket.dispatchDtlsHandshake and drops any Exception that call throws.
 */
package app.baselink;

class DtlsHandshakeCallback extends app.Callback {
    DtlsHandshakeCallback(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    public void onBg(app.TimerThread a) {
        try {
            TransportSocket.dispatchDtlsHandshake(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void invoke(Object a) {
        onBg((app.TimerThread) a);
    }
}
