/*
 * Adapts the broker's four-argument data callback to HostCandidate, casting its arguments to
 * bytes, an endpoint, a drained flag and a discard count before queuing them on the target.
 */
package app.baselink;

import app.ResponseHandler;

class DataDeliveryHandler extends ResponseHandler {
    final HostCandidate owner;
    final HostCandidate target;

    DataDeliveryHandler(HostCandidate target, HostCandidate target2) {
        this.owner = target;
        this.target = target2;
    }

    public void deliver(byte[] bArr, IpEndpoint endpoint, Boolean bool, Integer num) {
        try {
            // The Boolean and Integer are unboxed on this call, so a null for either throws
            // NullPointerException, which is caught and the delivery dropped.
            HostCandidate.accessQueueData(this.target, bArr, endpoint, bool, num);
        } catch (Exception unused) {
        }
    }

    @Override
    public void invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        deliver((byte[]) obj, (IpEndpoint) obj2, (Boolean) obj3, (Integer) obj4);
    }
}
