/*
 * Owner lookup that resolves a host and port through TransportSocket.dispatchFindChannel on outer;
 * with no try, its exceptions reach the caller.
 */
package app.baselink;

class ReadyListener extends app.Owner {
    ReadyListener(TransportSocket ref, TransportSocket outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final TransportSocket outerRef;
    final TransportSocket outer;

    @Override public Object lookup(String host, int port) {
        return TransportSocket.dispatchFindChannel(outer, host, port);
    }
}
