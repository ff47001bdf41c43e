/*
 * Adapts the broker's three-argument send filter to HostCandidate by casting its arguments to
 * bytes and two endpoints and returning the target's data check.
 */
package app.baselink;

import app.SendFilter;

class DataCheckHandler extends SendFilter {
    final HostCandidate owner;
    final HostCandidate target;

    DataCheckHandler(HostCandidate target, HostCandidate target2) {
        this.owner = target;
        this.target = target2;
    }

    public Boolean invoke(byte[] bArr, IpEndpoint endpoint, IpEndpoint endpoint2) {
        try {
            return Boolean.valueOf(HostCandidate.accessCheckData(this.target, bArr, endpoint, endpoint2));
        } catch (Exception unused) {
            // Any exception in the check, including a null result from the candidate's filter,
            // gives false instead of reaching the broker.
            return false;
        }
    }

    @Override
    public Object filter(Object obj, Object obj2, Object obj3) {
        // The casts run outside invoke's try, so wrongly typed arguments throw ClassCastException
        // to the caller.
        return invoke((byte[]) obj, (IpEndpoint) obj2, (IpEndpoint) obj3);
    }
}
