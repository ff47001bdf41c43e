/*
 * Adapts a generic callback so that a PermissionFailureEvent, which carries an error and a peer
 * endpoint, reaches ConnectivityChecker.onPermissionFailure on outer.
 */
package app.baselink;

class PermissionFailedHandler extends app.Callback {
    PermissionFailedHandler(ConnectivityChecker ref, ConnectivityChecker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final ConnectivityChecker outerRef;
    final ConnectivityChecker outer;

    /**
     * Hands the result to ConnectivityChecker.onPermissionFailure; its exceptions are dropped.
     */
    public void onResult(PermissionFailureEvent a) {
        try {
            outer.onPermissionFailure(a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * An argument that is not a PermissionFailureEvent throws ClassCastException here, before the
     * try in onResult can catch anything.
     */
    @Override public void invoke(Object a) {
        onResult((PermissionFailureEvent) a);
    }
}
