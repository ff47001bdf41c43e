/*
 * Forwards a String received through invoke, along with outer, to Host.handleFailure.
 */
package app.baselink;

class LinkFailureCallback extends app.Callback {
    LinkFailureCallback(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    /**
     * Exceptions from Host.handleFailure are dropped.
     */
    public void onString(String a) {
        try {
            Host.handleFailure(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * A null argument passes the cast and reaches handleFailure. A non-String argument throws
     * ClassCastException here, outside the try.
     */
    @Override public void invoke(Object a) {
        onString((String) a);
    }
}
