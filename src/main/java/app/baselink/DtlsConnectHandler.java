/*
 * invoke casts its argument to byte[], so any other type throws ClassCastException, and exceptions
 * from dispatchOutgoingFlight reach the caller uncaught.
 */
package app.baselink;

/**
 * Hands each outgoing DTLS datagram to TransportSocket.handleOutgoingFlight.
 */
class DtlsConnectHandler extends app.Callback {
    DtlsConnectHandler(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public void invoke(Object a) {
        TransportSocket.dispatchOutgoingFlight(outer, (byte[]) a);
    }
}
