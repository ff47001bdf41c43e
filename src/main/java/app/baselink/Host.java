package app.baselink;

import java.io.IOException;
import java.util.LinkedList;

/**
 * The ICE agent of one transport: gathers its local candidates, hands the connectivity checker
 * its checks (triggered checks first, then the Waiting pair of highest priority), answers Binding
 * requests, and keeps the nominated pair alive.
 */
class Host extends app.ChecklistTransport {
    private TransportSocket socket;
    private IceRole role;
    private ConnectivityChecker checker;
    private LinkedList<CandidatePair> triggered = new LinkedList<CandidatePair>();

    private final BindingResponder responder = new BindingResponder(this);

    Host(TransportSocket socket, IceRole role) {
        this.socket = socket;
        this.role = role;
        socket.setIceRole(role);
        socket.setStunRequestHandler(responder);
    }

    /**
     * A host candidate on a new UDP socket bound to the address, added to the transport.
     */
    HostCandidate gatherHost(String address, int localPreference) throws IOException {
        HostCandidate host = new HostCandidate(new app.UdpSocket(address, 0), null, socket.getSessionId(), socket.getStreamId(), 0, 0, socket.getStreamId(), socket.getProtocol());
        host.setLocalPreference(localPreference);
        socket.addLocalChannel(host, role);
        return host;
    }

    /**
     * Asks the STUN server for the host's reflexive address; done gets the new ServerReflexiveCandidate,
     * already added to the transport, or the exception.
     */
    void gatherServerReflexive(final HostCandidate host, final IpEndpoint server, final app.Callback done) {
        SendRequestArgs args = new SendRequestArgs(new RequestMessage(), server);
        args.setOnResponse(new app.Callback() {
            @Override public void invoke(Object a) {
                XorMappedAddress mapped = ((ResponseArgs) a).getResponse().getXorMappedAddress();
                if (mapped == null) {
                    done.invoke(new Exception("Binding response lacks XOR-MAPPED-ADDRESS."));
                    return;
                }
                ServerReflexiveCandidate candidate = new ServerReflexiveCandidate(mapped.getHost(), mapped.getPort(), host.getPriority(), host.getLabel(), host.getPort(), host, server);
                socket.addLocalChannel(candidate, role);
                done.invoke(candidate);
            }
        });
        args.setOnRequestFailed(new app.Callback() {
            @Override public void invoke(Object a) {
                done.invoke(((RequestFailedArgs) a).getException());
            }
        });
        host.getFlowController().sendRequest(args);
    }

    /**
     * Allocates a relayed address on the TURN server; done gets the new RelayedCandidate, already
     * added to the transport, or the exception.
     */
    void gatherRelayed(HostCandidate host, IpEndpoint server, String username, String password, final app.Callback done) {
        RelayedCandidate.allocate(host, server, username, password, new app.Callback() {
            @Override public void invoke(Object a) {
                if (a instanceof RelayedCandidate) {
                    socket.addLocalChannel((RelayedCandidate) a, role);
                }
                done.invoke(a);
            }
        });
    }

    void start() {
        socket.getCheckList().setState(CheckListState.Running);
        checker = new ConnectivityChecker(role, new NextCheckSupplier(this, this), this);
        checker.start();
    }

    void stop() {
        if (checker != null) {
            checker.stop();
        }
    }

    CandidatePair nextCheck() {
        synchronized (triggered) {
            if (!triggered.isEmpty()) {
                return triggered.removeFirst();
            }
        }
        CandidatePair best = null;
        for (CandidatePair pair : socket.getCheckList().getChecks()) {
            if (pair.getState() == JobState.Waiting && (best == null || pair.getPriority() > best.getPriority())) {
                best = pair;
            }
        }
        return best;
    }

    /**
     * A Binding request came from remote to local: learns remote as a peer reflexive candidate
     * when unknown, records USE-CANDIDATE on the controlled side, and queues a triggered check of
     * the pair unless it is in progress, nominated, or succeeded without a nomination to act on.
     */
    void checkBack(TransportCandidate local, IpEndpoint remote, long priority, boolean useCandidate) {
        CheckList checks = socket.getCheckList();
        TransportCandidate candidate = checks.findRemoteCandidate(remote.getIPAddress(), remote.getPortNumber());
        CandidatePair pair = candidate == null ? null : checks.findCheck(new CandidatePair(local, candidate));
        if (pair == null) {
            if (candidate == null) {
                candidate = new PeerReflexiveCandidate(remote.getIPAddress(), remote.getPortNumber(), local.getPriority(), local.getLabel(), local.getPort(), null);
                candidate.setLifetime(priority);
                socket.addRemoteChannel(candidate, role);
            }
            pair = new CandidatePair(local, candidate);
            pair.computePriority(role);
            checks.addCheck(pair);
        }
        if (useCandidate && role == IceRole.Controlled) {
            pair.setUseCandidateReceived(true);
        }
        boolean nominated = pair.getParent() != null && pair.getParent().isNominated();
        if (!nominated && pair.getState() != JobState.InProgress && (pair.getState() != JobState.Succeeded || pair.isUseCandidateReceived())) {
            pair.setState(JobState.Waiting);
            synchronized (triggered) {
                if (!triggered.contains(pair)) {
                    triggered.add(pair);
                }
            }
        }
    }

    /**
     * A pair was nominated: the check list is complete, checks stop, and the selected pair is
     * kept alive (and, when relayed, its allocation and permission refreshed).
     */
    @Override
    public void signal() {
        socket.getCheckList().setState(CheckListState.Completed);
        checker.stop();
        CandidatePair pair = socket.getSelectedPair();
        if (pair != null) {
            pair.start();
        }
    }

    // The link-facing side: the stream this agent serves, and what its transport hands up.

    private Worker worker;

    void setWorker(Worker value) {
        worker = value;
    }

    void relayPacket(RtpPacket packet, TransportCandidate channel, IpEndpoint remote, CodecFormat format, Worker from) {
        from.getLink().fireReceiveRtp(packet, from.getStream(), from.getIndex(), format);
    }

    void relayRtcp(RtcpPacket[] packets, TransportCandidate channel, IpEndpoint remote, Worker from) {
        from.getLink().fireReceiveRtcp(packets, from.getStream(), from.getIndex());
    }

    /**
     * A message the SCTP association reassembled; its protocol identifier is the packet type.
     */
    void relayIndexed(SctpPacketData message, int channel, Worker from) {
        from.getLink().fireReceiveSctp(message, (int) message.getTsn(), from.getStream(), from.getIndex());
    }

    /**
     * Closes the transport; handleClosed hears when it is done.
     */
    void close() {
        socket.close("Link closed.", new app.Completion(new TransportClosedCallback(this, this), null));
    }

    /**
     * Signals the local candidates gathered so far.
     */
    void publishCandidates() {
        new LocalCandidatesRelay(this, this).relay(socket.getLocalChannels(), worker.getStream());
    }

    /**
     * Gives the transport up: a key exchange cut short from here on is not reported as a failure.
     */
    void giveUp() {
        socket.setTerminated();
    }

    private void onChannels(TransportCandidate[] candidates, MediaDescription stream) {
        app.Callback session = new PublishCandidateCallback(this, this);
        for (TransportCandidate candidate : candidates) {
            session.invoke(candidate);
        }
    }

    private void onError(EventError error) {
        if (!worker.getLink().fireUnhandledException(error.getError())) {
            app.Log.warn(app.StringUtil.concat(error.getEventName(), " failed."), error.getError());
        }
    }

    static void handleRelayedGathered(Host host, Object result) {
        host.worker.onGathered(result);
    }

    static void handleReflexiveGathered(Host host, Object result) {
        host.worker.onGathered(result);
    }

    static void handleClosed(Host host, Object state) {
        host.worker.onClosed();
    }

    static void handleError(Host host, EventError error) {
        host.onError(error);
    }

    static void handleStun(Host host, StunMessage message, TransportCandidate channel, IpEndpoint remote) {
        host.responder.relay(message, channel, remote);
    }

    static void handleChannels(Host host, TransportCandidate[] candidates, MediaDescription stream) {
        host.onChannels(candidates, stream);
    }

    static void handleCandidate(Host host, TransportCandidate candidate) {
        host.worker.publish(candidate);
    }

    static void handleFailure(Host host, String reason) {
        host.worker.getLink().fail(reason, false);
    }
}
