/*
 * send builds a STUN request for the method and adds the long-term credential attributes only once
 * a realm is known. It passes the request to the base candidate's flow controller with a response
 * relay and a failure relay. Those relays come back through the static on…Response and on…Failure
 * methods, which lead to complete or fail. fail may copy the realm and nonce from the error answer
 * and call send again, so one instance can send twice. complete hands the outcome on.
 */
package app.baselink;

/**
 * One TURN request (RFC 5766) sent through a host candidate's broker to the TURN server, signed
 * with the long-term credentials (RFC 5389 section 10.2) once the server has given a realm and
 * nonce. A 401 or 438 answer carrying a nonce is retried once with it. The outcome goes to the
 * relayed candidate, or, for an allocation, to the callback given as the request. Each of
 * Allocate, Refresh and CreatePermission has its own relays for the response and the failure.
 */
class TurnRequest {
    static final int Allocate = 0x003;
    static final int Refresh = 0x004;
    static final int CreatePermission = 0x008;
    static final int Lifetime = 0x000D;
    static final int XorRelayedAddress = 0x0016;
    static final int RequestedTransport = 0x0019;

    private HostCandidate base;
    private IpEndpoint server;
    // username, password, realm, nonce
    private String[] credentials;
    private int method;
    private IpEndpoint peer;
    private int lifetime;
    private RelayedCandidate relay;
    private Object request;
    /**
     * Set before the resend, so a second 401 or 438 answer ends in complete instead of another
     * attempt.
     */
    private boolean retried;

    TurnRequest(HostCandidate base, IpEndpoint server, String[] credentials, int method, IpEndpoint peer, int lifetime, RelayedCandidate relay, Object request) {
        this.base = base;
        this.server = server;
        this.credentials = credentials;
        this.method = method;
        this.peer = peer;
        this.lifetime = lifetime;
        this.relay = relay;
        this.request = request;
    }

    void send() {
        // Each send makes a fresh transaction id, so the retry is a new transaction. The peer
        // address attribute is built with this same id.
        byte[] transactionId = app.TransactionIds.create();
        RequestMessage message = new RequestMessage(method, transactionId);
        if (method == Allocate) {
            message.addAttribute(new StunAttribute(RequestedTransport, new byte[]{17, 0, 0, 0}));
        }
        // CreatePermission goes without a lifetime. Allocate and Refresh carry it as a 32-bit
        // value.
        if (method != CreatePermission) {
            message.addAttribute(new StunAttribute(Lifetime, app.ByteCodec.encodeU32(lifetime)));
        }
        if (peer != null) {
            message.addAttribute(new AddressAttribute(peer.getIPAddress(), peer.getPortNumber(), transactionId));
        }
        // While the realm is null the request goes unsigned. After a 401 or 438 fills realm and
        // nonce, the resend carries username, realm, nonce and integrity.
        if (credentials[2] != null) {
            message.addAttribute(new UsernameAttribute(credentials[0]));
            message.addAttribute(new TextAttribute(StunAttribute.Realm, credentials[2]));
            message.addAttribute(new TextAttribute(StunAttribute.Nonce, credentials[3]));
            // The integrity key is the MD5 of username, realm and password joined by colons, for
            // example of "user:realm:pass".
            message.addAttribute(new IntegrityAttribute(app.StringUtil.digest("MD5", app.ByteCodec.encode(credentials[0] + ":" + credentials[2] + ":" + credentials[1]))));
        }
        SendRequestArgs args = new SendRequestArgs(message, server);
        // Any method other than Allocate and Refresh gets the permission relays.
        if (method == Allocate) {
            args.setOnResponse(new AllocateResponseRelay(this, this));
            args.setOnRequestFailed(new AllocateFailureRelay(this, this));
        } else if (method == Refresh) {
            args.setOnResponse(new RefreshResponseRelay(this, this));
            args.setOnRequestFailed(new RefreshFailureRelay(this, this));
        } else {
            args.setOnResponse(new PermissionResponseRelay(this, this));
            args.setOnRequestFailed(new PermissionFailureRelay(this, this));
        }
        base.getFlowController().sendRequest(args);
    }

    static void onAllocateResponse(TurnRequest pump, ResponseArgs e) {
        pump.complete(e.getResponse(), null);
    }

    static void onRefreshResponse(TurnRequest pump, ResponseArgs e) {
        pump.complete(e.getResponse(), null);
    }

    static void onPermissionResponse(TurnRequest pump, ResponseArgs e) {
        pump.complete(e.getResponse(), null);
    }

    static void onAllocateFailure(TurnRequest pump, RequestFailedArgs e) {
        pump.fail(e.getException());
    }

    static void onRefreshFailure(TurnRequest pump, RequestFailedArgs e) {
        pump.fail(e.getException());
    }

    static void onPermissionFailure(TurnRequest pump, RequestFailedArgs e) {
        pump.fail(e.getException());
    }

    private void fail(Exception error) {
        // Only a KnownError carries a response. Any other exception gives code 0 and goes straight
        // to complete.
        StunMessage response = error instanceof KnownError ? ((KnownError) error).getResponse() : null;
        int code = response == null || response.getErrorCode() == null ? 0 : response.getErrorCode().getCode();
        // response cannot be null here, since code is 401 or 438 only when a response with an
        // error code was read.
        if (!retried && (code == 401 || code == 438) && response.getAttribute(StunAttribute.Nonce) != null) {
            retried = true;
            // A realm missing from the answer leaves the earlier one in place; the nonce is always
            // replaced.
            if (response.getAttribute(StunAttribute.Realm) != null) {
                credentials[2] = ((TextAttribute) response.getAttribute(StunAttribute.Realm)).getText();
            }
            credentials[3] = ((TextAttribute) response.getAttribute(StunAttribute.Nonce)).getText();
            send();
        } else {
            complete(null, error);
        }
    }

    private void complete(StunMessage response, Exception error) {
        // With a relayed candidate the response is dropped and only the error reaches it. Without
        // one, request must be an app.Callback, which gets the error or the result of
        // RelayedCandidate.allocated.
        if (relay != null) {
            relay.complete(request, error);
        } else {
            ((app.Callback) request).invoke(error != null ? error : RelayedCandidate.allocated(base, server, credentials, response));
        }
    }
}
