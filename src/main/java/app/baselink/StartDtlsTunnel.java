package app.baselink;

/**
 * Task that calls outer.startDtlsIfRtcpMux(); any Exception it throws is dropped.
 */
class StartDtlsTunnel extends app.Tunnel {
    StartDtlsTunnel(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void activate() {
        try {
            outer.startDtlsIfRtcpMux();
        } catch (Exception e) {
            // ignored
        }
    }
}
