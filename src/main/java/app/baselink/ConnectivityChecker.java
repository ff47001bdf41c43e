/*
 * Each queued pair goes out as a request through its local candidate's flow controller, but a
 * relayed local candidate first needs a permission. Results return through small handler objects
 * that call back into the on* methods. Each callback recovers its pair from the value stored under
 * attributeKey on the request or permission object. A success validates the reply, may learn a
 * peer-reflexive local candidate, reports a valid pair and, depending on IceRole, nominates it.
 * start launches the worker only when not running, and stop just clears the flag that runLoop and
 * onCancelled read.
 */
package app.baselink;

import app.Supplier;
import app.ChecklistTransport;
import app.IntegerUtil;
import app.Log;
import app.TimerThread;

// Runs connectivity checks for queued candidate pairs on a worker thread.
class ConnectivityChecker {
    /**
     * Volatile because the worker thread polls it in runLoop while start and stop change it from
     * other threads.
     */
    private volatile boolean running;
    private IceRole role;
    private TimerThread worker;
    private Supplier checkQueue;
    private ChecklistTransport transport;

    /**
     * Key under which the pair in flight rides on request, response and permission objects, so
     * each callback can find the check it belongs to.
     */
    private String attributeKey;

    public ConnectivityChecker(IceRole role, Supplier checkQueue, ChecklistTransport transport) {
        attributeKey = "fm.icelink.checkthread.candidatepair";
        running = false;
        this.role = role;
        this.checkQueue = checkQueue;
        this.transport = transport;
    }


    /**
     * Runs just before a request is sent. Once the checker is stopped, it removes the stored pair
     * and cancels the send, so retries issued after stop never go out.
     */
    void onCancelled(RequestPreSendArgs src) {
        if (!running) {
            src.unsetDynamicValue(attributeKey);
            src.setCancel(true);
        }
    }

    void onErrorResponse(RequestFailedArgs args)
    {
        // Each callback takes the pair off its argument and clears the key before deciding
        // anything.
        CandidatePair check = (CandidatePair)args.getDynamicValue(attributeKey);
        args.unsetDynamicValue(attributeKey);
        if (args.getException() instanceof KnownError)
        {
            // UnknownErrorException carries its own code. Other known errors map their class to a
            // code through KnownError.codeOf.
            int errorCode = 0;
            if (args.getException() instanceof UnknownErrorException)
                errorCode = ((UnknownErrorException)args.getException()).getErrorCode();
            else
                errorCode = KnownError.codeOf(args.getException().getClass());
            // Only these five codes lead to a resend, with the retransmit count raised by one. Any
            // other code, or an exception that is not a KnownError, marks the pair Failed.
            if (errorCode == 401 || errorCode == 430 || errorCode == 431 || errorCode == 432 || errorCode == 500)
            {
                Log.debug("Retrying check from {0} to {1} for {2} stream. {3}",
                        new String[] {
                                check.getLocal().toString(), check.getRemote().toString(),
                                check.getLocal().getLabel(),
                                args.getException().getMessage()});
                sendRequest(check, args.getRetransmitCount() + 1);
                return;
            }
        }
        check.setState(JobState.Failed);
    }

    /**
     * The relay accepted the permission, so the check now goes out as a first attempt with count
     * 0.
     */
    void onPermissionCreated(PermissionSuccessEvent src) {
        CandidatePair check = (CandidatePair) src.getAttribute(attributeKey);
        src.removeAttribute(attributeKey);
        sendRequest(check, 0);
    }

    /**
     * A permission failure fails the pair at once with no retry, and the warning appears only when
     * warn logging is on.
     */
    void onPermissionFailure(PermissionFailureEvent src) {
        CandidatePair check = (CandidatePair) src.getAttribute(attributeKey);
        src.removeAttribute(attributeKey);
        if (Log.isWarnEnabled())
            Log.warn("Check failed from {0} to {1} for {2} stream - could not create permission. {3}",
                    new String[]{
                            check.getLocal().toString(), check.getRemote().toString(),
                            check.getLocal().getLabel(),
                            src.getError().getMessage()});
        check.setState(JobState.Failed);
    }

    /**
     * Builds the request from the pair, attaches the three callbacks and the pair itself, and
     * hands it to the local candidate's flow controller. The local candidate must be a
     * BrokeredCandidate or the cast throws. For a relayed local candidate, its base endpoint goes
     * along as the relayed remote candidate; otherwise that stays null.
     */
    private void sendRequest(CandidatePair check, int retryCount) {
        RequestMessage request = check.buildAttributes();
        IpEndpoint relayedRemoteEndPoint = null;
        if (check.getLocal() instanceof RelayedCandidate)
            relayedRemoteEndPoint = ((RelayedCandidate) check.getLocal()).getBase();
        SendRequestArgs frame = new SendRequestArgs(request, check.getRemote());
        frame.setRetransmitCount(retryCount);
        frame.setRelayedRemoteCandidate(relayedRemoteEndPoint);
        frame.setOnPreSend(new CancelHandler(this, this));
        frame.setOnRequestFailed(new ErrorResponseHandler(this, this));
        frame.setOnResponse(new SuccessResponseHandler(this, this));
        frame.setDynamicValue(attributeKey, check);

        ((BrokeredCandidate)check.getLocal()).getFlowController().sendRequest(frame);
    }

    void onSuccessResponse(ResponseArgs de) {
        CandidatePair check = (CandidatePair) de.getDynamicValue(attributeKey);
        de.unsetDynamicValue(attributeKey);

        // Discarded packets are only logged and do not change the outcome.
        if (de.getDiscardCount() > 0) {
            if(Log.isWarnEnabled())
                Log.warn("{0} packets discarded from {1} to {2} for {3} stream.",
                        new String[]{
                                IntegerUtil.format(de.getDiscardCount()),
                                check.getRemote().toString(), check.getLocal().toString(),
                                check.getLocal().getLabel()});
        }

        // The reply must come from exactly the host and port the request went to. A mismatch fails
        // the pair before anything else is checked.
        if(!java.util.Objects.equals(de.getResponseAddress().getHost(), check.getRemote().getHost()) ||
                de.getResponseAddress().getPortNumber() != check.getRemote().getPortNumber()) {
            check.setState(JobState.Failed);
        } else {
            // A missing or unverifiable integrity attribute fails the pair, so the mapped address
            // below is used only after this check passes.
            IntegrityAttribute messageIntegrity = de.getResponse().getMessageIntegrity();
            if (messageIntegrity == null) {
                if (Log.isDebugEnabled())
                    Log.debug("Check discarded from {0} to {1} for {2} stream. Message integrity not found.",
                            new String[]{
                                    check.getLocal().toString(), check.getRemote().toString(),
                                    check.getLocal().getLabel()});
                check.setState(JobState.Failed);
            } else if (!messageIntegrity.verify(CredentialUtil.deriveKey(check.getLocal().getRemotePassword()))) {
                if (Log.isDebugEnabled())
                    Log.debug("Check discarded from {0} to {1} for {2} stream. Message integrity check failed.",
                            new String[] {
                                    check.getLocal().toString(), check.getRemote().toString(),
                                    check.getLocal().getLabel()
                            });
                check.setState(JobState.Failed);
            } else {
                XorMappedAddress xorMappedAddress = de.getResponse().getXorMappedAddress();
                if (xorMappedAddress == null) {
                    if (Log.isDebugEnabled())
                        Log.debug("Check discarded from {0} to {1} for {2} stream. XOR-mapped address not found.",
                                new String[] {
                                        check.getLocal().toString(), check.getRemote().toString(),
                                        check.getLocal().getLabel()
                                });
                    check.setState(JobState.Failed);
                } else {
                    // If the owner has no candidate at the XOR-mapped host and port, one is
                    // created from the local candidate's priority, label and port. The new
                    // candidate is then passed to notifyClosed.
                    TransportCandidate peerReflexiveLocal = (TransportCandidate) check.getLocal().getOwner().lookup(
                            xorMappedAddress.getHost(), xorMappedAddress.getPort());
                    if (peerReflexiveLocal == null) {

                        BrokeredCandidate localStream = (BrokeredCandidate)check.getLocal();
                        peerReflexiveLocal = new PeerReflexiveCandidate(
                                xorMappedAddress.getHost(), xorMappedAddress.getPort(),
                                localStream.getPriority(), localStream.getLabel(),
                                localStream.getPort(),
                                localStream);
                        peerReflexiveLocal.setLifetime(de.getRequest().getPriority().getNumber());
                        check.getLocal().notifyClosed(peerReflexiveLocal);
                        if (Log.isDebugEnabled())
                            Log.debug("Learned new local peer reflexive candidate {0} for {1} stream.",
                                    new String[] {
                                            peerReflexiveLocal.toString(), check.getLocal().getLabel()
                                    });
                    }
                    CandidatePair triggeredCheck = new CandidatePair(peerReflexiveLocal, check.getRemote());
                    // If the socket already holds an equal pair, that instance is reused with its
                    // existing priority. Only a new pair gets its priority computed for the
                    // current role.
                    CandidatePair matchingCheck = (CandidatePair) check.getLocal().getSocket().findMatching(triggeredCheck);
                    if (matchingCheck != null) {
                        triggeredCheck = matchingCheck;
                    } else {
                        triggeredCheck.computePriority(role);
                    }
                    // The triggered pair, not the original, is reported as valid. The original
                    // keeps it as parent and is marked Succeeded.
                    triggeredCheck.setClosed(true);
                    check.getLocal().getValidPairListener().invoke(triggeredCheck);
                    check.setParent(triggeredCheck);
                    check.setState(JobState.Succeeded);

                    // As Controlling, nomination needs a use-candidate on the request; as
                    // Controlled, a use-candidate already received for the original pair. In
                    // either case the triggered pair is nominated, its tunnel activated and the
                    // transport signalled.
                    if (role == IceRole.Controlling && de.getRequest().getUseCandidate() != null) {
                        triggeredCheck.setNominated(true);
                        triggeredCheck.getLocal().getTunnel().activate();
                        transport.signal();
                    } else {
                        if (role == IceRole.Controlled && check.isUseCandidateReceived()) {
                            triggeredCheck.setNominated(true);
                            triggeredCheck.getLocal().getTunnel().activate();
                            transport.signal();
                        }
                    }
                }
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Runs until stop clears running. A null from the queue means nothing to do on this pass. The
     * loop starts at most one check per pass.
     */
    void runLoop(TimerThread thread) {
        while (running) {
            thread.beginWork();
            CandidatePair check = (CandidatePair) checkQueue.get();
            if (check != null) {
                check.setState(JobState.InProgress);
                // The pair rides on the permission request. Sending resumes in
                // onPermissionCreated, or the pair fails in onPermissionFailure.
                if (check.getLocal() instanceof RelayedCandidate) {
                    RelayedCandidate relayedCandidate = (RelayedCandidate) check.getLocal();
                    CreatePermissionRequest permissionRequest = new CreatePermissionRequest(check.getRemote());
                    permissionRequest.setSuccessHandler(new PermissionCreatedHandler(this, this));
                    permissionRequest.setFailureHandler(new PermissionFailedHandler(this, this));
                    permissionRequest.setAttribute(attributeKey, check);
                    relayedCandidate.sendPermissionRequest(permissionRequest);
                } else {
                    sendRequest(check, 0);
                }
            }
            // The sleep runs even after a check was sent, so checks start no faster than about one
            // every 20 ms.
            TimerThread.sleep(20);
            thread.endWork();
        }
    }

    /**
     * Calling start while already running does nothing. The daemon flag keeps this thread from
     * holding the JVM open.
     */
    public void start() {
        if (!running) {
            running = true;
            worker = new TimerThread(new CheckerLoopCallback(this, this));
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * Only clears the flag, so the loop ends after its current pass, sleep included, and the
     * thread is not joined.
     */
    public void stop() {
        running = false;
    }


}
