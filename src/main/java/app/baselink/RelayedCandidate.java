/*
 * Represents a candidate whose traffic passes through a TURN server, and drives its allocation's
 * lifecycle through TurnRequest. allocate sends an Allocate request, and allocated turns the
 * success response into a candidate or an exception. The constructor ties the candidate to its
 * host base through a shared flow controller, a derived priority and a back-reference. refresh,
 * both permission methods and close each send a TurnRequest carrying this candidate and the
 * caller's request object, and complete maps an outcome back to that object's callbacks by its
 * type.
 */
package app.baselink;

import java.util.Map;

/**
 * A relayed candidate: an address allocated on a TURN server. A local one is the TURN client of
 * its allocation; it shares its host base's broker, and its traffic goes through the server.
 */
class RelayedCandidate extends BrokeredCandidate {
    /**
     * Shared by all instances and passed to updatePriority together with the base's local
     * preference.
     */
    private static byte typePreference = 0;

    private HostCandidate base;
    private IpEndpoint relatedEndpoint;
    private IpEndpoint server;
    /**
     * Requested again by each Refresh; close sets it to 0, which makes canRefresh false.
     */
    private int lifetime;
    /**
     * Indexes 0 to 3 hold username, password, realm and nonce, the order in which allocated reads
     * them back.
     */
    private String[] credentials;

    public RelayedCandidate(String address, int port, int componentId, String label, int index, HostCandidate base, IpEndpoint relatedEndpoint, IpEndpoint server, int lifetime, String username, String password, String realm, String nonce) {
        super(address, port, componentId, label, index);
        this.base = base;
        this.relatedEndpoint = relatedEndpoint;
        this.server = server;
        this.lifetime = lifetime;
        this.credentials = new String[]{username, password, realm, nonce};
        // Without a base the candidate gets no flow controller and no derived priority, canRefresh
        // is false and close only runs its completion.
        if (base != null) {
            setFlowController(base.getFlowController());
            updatePriority(typePreference, base.getLocalPreference());
            base.setRelayed(this);
        }
    }

    /**
     * Allocates a relayed address for the host candidate; done gets the new RelayedCandidate or the
     * exception.
     */
    static void allocate(HostCandidate base, IpEndpoint server, String username, String password, app.Callback done) {
        // Realm and nonce start out null and lifetime 600 is requested; the candidate argument is
        // null because no candidate exists yet.
        new TurnRequest(base, server, new String[]{username, password, null, null}, TurnRequest.Allocate, null, 600, null, done).send();
    }

    /**
     * The relayed candidate an Allocate success response describes, or an exception when it lacks
     * one of the attributes needed.
     */
    static Object allocated(HostCandidate base, IpEndpoint server, String[] credentials, StunMessage response) {
        AddressAttribute relayed = (AddressAttribute) response.getAttribute(TurnRequest.XorRelayedAddress);
        XorMappedAddress mapped = response.getXorMappedAddress();
        StunAttribute lifetime = response.getAttribute(TurnRequest.Lifetime);
        // Returned rather than thrown, so the caller tells success from failure by the type of the
        // result.
        if (relayed == null || mapped == null || lifetime == null) {
            return new Exception("Allocate response lacks XOR-RELAYED-ADDRESS, XOR-MAPPED-ADDRESS or LIFETIME.");
        }
        return new RelayedCandidate(relayed.getHost(), relayed.getPort(), base.getPriority(), base.getLabel(), base.getPort(), base,
                new IpEndpoint(mapped.getHost(), mapped.getPort()), server, (int) app.ByteCodec.readU32(lifetime.getValue(), 0),
                credentials[0], credentials[1], credentials[2], credentials[3]);
    }

    public IpEndpoint getRelatedEndpoint() {
        return relatedEndpoint;
    }

    /**
     * The TURN server: the hop that traffic to and from this candidate goes through.
     */
    @Override
    public IpEndpoint getBase() {
        return server;
    }

    public boolean canRefresh() {
        // Needs a base to send through and a positive lifetime; once close has set lifetime to 0
        // this returns false.
        return base != null && lifetime > 0;
    }

    public void refresh(RefreshRequest request) {
        // Asks for the current lifetime again; complete maps the outcome to the RefreshRequest's
        // success or failure callback.
        new TurnRequest(base, server, credentials, TurnRequest.Refresh, null, lifetime, this, request).send();
    }

    public void sendPermissionRequest(CreatePermissionRequest request) {
        new TurnRequest(base, server, credentials, TurnRequest.CreatePermission, request.getPeer(), 0, this, request).send();
    }

    public void extendPermission(ExtendRequest request) {
        // Sends the same CreatePermission request as sendPermissionRequest; only the request
        // object differs, and that makes complete fire extend events instead of permission events.
        new TurnRequest(base, server, credentials, TurnRequest.CreatePermission, request.getPeer(), 0, this, request).send();
    }

    /**
     * Deletes the allocation (a Refresh with lifetime 0), then runs the completion.
     */
    public void close(app.Completion completion) {
        // Cleared before anything is sent, so canRefresh is false at once, before the server
        // answers.
        lifetime = 0;
        if (base == null) {
            if (completion != null) completion.invoke();
            return;
        }
        new TurnRequest(base, server, credentials, TurnRequest.Refresh, null, 0, this, completion).send();
    }

    void complete(Object request, Exception error) {
        // The type checks run in this order; any other non-null request, such as the completion
        // close passes, is cast to a Completion, and a null request gets no callback.
        if (request instanceof ExtendRequest) {
            ExtendRequest extend = (ExtendRequest) request;
            if (error == null) extend.getOnSuccess().invoke(new ExtendSuccessEvent());
            else extend.getOnFailure().invoke(new ExtendFailureEvent(error));
        } else if (request instanceof RefreshRequest) {
            RefreshRequest refresh = (RefreshRequest) request;
            if (error == null) refresh.getOnSuccess().invoke(new RefreshSuccessEvent());
            else refresh.getOnFailure().invoke(new RefreshFailureEvent(error));
        } else if (request instanceof CreatePermissionRequest) {
            CreatePermissionRequest permission = (CreatePermissionRequest) request;
            app.Base result;
            if (error == null) {
                PermissionSuccessEvent success = new PermissionSuccessEvent();
                success.setPeer(permission.getPeer());
                result = success;
            } else {
                PermissionFailureEvent failure = new PermissionFailureEvent();
                failure.setError(error);
                failure.setPeer(permission.getPeer());
                result = failure;
            }
            // Every attribute on the permission request is copied onto the event, whichever
            // handler receives it.
            for (Map.Entry<String, Object> entry : permission.getAttributes().entrySet()) {
                result.setAttribute(entry.getKey(), entry.getValue());
            }
            (error == null ? permission.getSuccessHandler() : permission.getFailureHandler()).invoke(result);
        } else if (request != null) {
            ((app.Completion) request).invoke();
        }
    }
}
