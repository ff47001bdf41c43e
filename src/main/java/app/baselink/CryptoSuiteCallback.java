/*
 * Routes a CryptoSuite delivered through invoke, together with outer, to Worker.handleCipher.
 * Exceptions from the handler are dropped, while a wrong argument type fails at the cast in
 * invoke.
 */
package app.baselink;

class CryptoSuiteCallback extends app.Callback {
    CryptoSuiteCallback(Worker ref, Worker outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Worker outerRef;
    final Worker outer;

    public void onValue(CryptoSuite a) {
        try {
            Worker.handleCipher(outer, a);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override public void invoke(Object a) {
        onValue((CryptoSuite) a);
    }
}
