/*
 * Construction fixes the stream's local ICE credentials and tie-breaker, and hangs the worker's
 * callbacks on a new TransportSocket and on the link's events. start must run before accept and
 * before the transport hooks are used, because it sets the ICE role and creates the Host and the
 * relay callbacks those paths need. Received RTP, RTCP, STUN and SCTP come in through the relay
 * methods and go out to the Host; sends are encrypted with the socket's SRTP context. The
 * key-exchange and association hooks set the shared ready flag and report through the link's
 * listener. close sets closed, which silences fail and ends the chain of consent checks.
 */
package app.baselink;

import app.Log;
import app.NullableInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;

/**
 * One media stream of a link: its transport (candidates, checks, DTLS, SRTP, SCTP), its ICE
 * credentials and DTLS role, and what the peer offered for it. It sends for the link and hands
 * what it receives up through its Host.
 */
class Worker {

    /**
     * One generator shared by all workers for the ufrag, the password and the tie-breaker.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * The delay passed to LinkTimer.start between a consent answer and the next check.
     */
    private static final int CONSENT_INTERVAL = 5000;

    private final Link link;
    private final int index;
    private final MediaDescription stream;
    private final KeyMaterial certificate;
    private final TransportSocket socket;
    private final String localUfrag;
    private final String localPassword;
    private final app.Callback stateListener;
    private Host host;
    private IceRole role;
    private String setup;
    private CodecFormat[] remoteFormats;
    /**
     * Trimmed candidate values already given to the socket, guarded by their own lock so
     * duplicates are dropped on any thread.
     */
    private final HashSet<String> remoteLines = new HashSet<String>();
    /**
     * The SDP attribute texts already fired as candidate events.
     */
    private final HashSet<String> publishedLines = new HashSet<String>();
    private app.QuintCallback rtpRelay;
    private app.ResponseHandler rtcpRelay;
    private app.TripleCallback sctpRelay;
    private app.TripleCallback stunRelay;
    private app.Callback failureRelay;
    private app.Callback gatherRelay;
    /**
     * Both flags are volatile, so a change made by one thread is seen by the threads that send,
     * report or check consent.
     */
    private volatile boolean ready;
    private volatile boolean closed;

    Worker(Link link, int index, MediaDescription stream, KeyMaterial certificate) {
        this.link = link;
        this.index = index;
        this.stream = stream;
        this.certificate = certificate;
        // Six and 24 characters, above the ICE minimums of 4 for the ufrag and 22 for the
        // password.
        localUfrag = randomText(6);
        localPassword = randomText(24);
        socket = new TransportSocket(1);
        socket.setStreamId(String.valueOf(index));
        socket.setProtocol(isSctp() ? BrokerOptions.Sctp : BrokerOptions.Rtp);
        socket.setRtcpMux(true);
        socket.setSctpStreams(256);
        socket.setLocalIceUfrag(localUfrag);
        socket.setLocalIcePassword(localPassword);
        // Masking clears the sign bit so the tie-breaker is never negative; for example, a draw of
        // -1 becomes Long.MAX_VALUE.
        socket.setTieBreaker(random.nextLong() & Long.MAX_VALUE);
        socket.setRtpHandler(new WorkerRtpHandler(this, this));
        socket.setRtcpHandler(new WorkerRtcpHandler(this, this));
        socket.setPacketFilter(new WorkerSctpHandler(this, this));
        socket.setCryptoSuiteSelected(new CryptoSuiteCallback(this, this));
        socket.setDeadStreamTimer(new DeadStreamTimer(this, this));
        socket.setKeyExchangeTimer(new KeyExchangeTimer(this, this));
        socket.setFailureTimer(new AssociationStateTimer(this, this));
        socket.setNegotiationTimer(new PairChangeTimer(this, this));
        stateListener = new ConnectionListener(link, link);
        // These handlers are registered before start has created host. onDescription and
        // startChecks both use host, so these link events must come after start.
        link.addOnOfferAnswer(new ServerGatherCallback(this, this));
        link.addOnInit(new StartChecksCallback(this, this));
    }

    Link getLink() {
        return link;
    }

    int getIndex() {
        return index;
    }

    MediaDescription getStream() {
        return stream;
    }

    TransportSocket getSocket() {
        return socket;
    }

    String getLocalUfrag() {
        return localUfrag;
    }

    String getLocalPassword() {
        return localPassword;
    }

    String getFingerprint() {
        return certificate.getFingerprint();
    }

    String getSetup() {
        return setup;
    }

    boolean isSctp() {
        return stream.getProtocol() == BrokerOptions.Sctp;
    }

    boolean isReady() {
        return ready;
    }

    /**
     * Takes the ICE role, makes the stream's agent and gathers a host candidate on each address.
     * An offer proposes the configured DTLS role, or either.
     */
    void start(IceRole role, String[] addresses) {
        // The role is kept for accept and addRemoteCandidate. Until this point host and every
        // relay field are null.
        this.role = role;
        host = new Host(socket, role);
        host.setWorker(this);
        socket.setStunRequestHandler(new WorkerStunHandler(this, this));
        stunRelay = new StunRelay(host, host);
        rtpRelay = new RtpRelay(host, host);
        rtcpRelay = new RtcpRelay(host, host);
        sctpRelay = new SctpRelay(host, host);
        failureRelay = new LinkFailureCallback(host, host);
        gatherRelay = new GatherErrorCallback(host, host);
        SetupRole configured = stream.getEncryptionRole();
        // Active maps to "active" and Passive to "passive"; any other value, null included,
        // proposes "actpass".
        setup = configured == SetupRole.Active ? "active" : (configured == SetupRole.Passive ? "passive" : "actpass");
        for (int i = 0; i < addresses.length; i++) {
            try {
                // Each address gets a distinct, descending value: 65535 for the first, 65534 for
                // the second, and so on.
                host.gatherHost(addresses[i], 65535 - i);
            } catch (Exception ex) {
                // A failure on one address is reported and the loop moves on to the next address.
                reportGatherError(ex, app.StringUtil.concat("Gather host candidate on ", addresses[i]));
            }
        }
    }

    /**
     * Reads the peer's media section: ICE credentials, fingerprint, DTLS role, formats, SCTP port
     * and candidates. An answerer takes the role the offer leaves it (active if the offer allows
     * either), an offerer the opposite of the answer's.
     */
    void accept(ArrayList<String> lines, boolean remoteIsOffer) throws Exception {
        String ufrag = SessionSdp.attribute(lines, "ice-ufrag");
        String password = SessionSdp.attribute(lines, "ice-pwd");
        String fingerprint = SessionSdp.attribute(lines, "fingerprint");
        String remoteSetup = SessionSdp.attribute(lines, "setup");
        // The fingerprint must hold a space between hash name and value. "sha-256 AB:CD" gives
        // hash name "sha-256" and fingerprint "AB:CD".
        if (ufrag == null || password == null || fingerprint == null || fingerprint.indexOf(' ') < 0) {
            throw new Exception(app.StringUtil.concat("Media stream ", String.valueOf(index), " lacks ICE credentials or a fingerprint."));
        }
        socket.setRemoteIceUfrag(ufrag);
        socket.setRemoteIcePassword(password);
        socket.setRemoteHashName(fingerprint.substring(0, fingerprint.indexOf(' ')));
        socket.setRemoteFingerprint(fingerprint.substring(fingerprint.indexOf(' ') + 1).trim());
        // Remote "active" makes this side passive, and remote "passive" makes it active. With
        // "actpass" or no setup line, an offer makes this side passive only if configured Passive
        // and otherwise active. An answer without a firm role throws, after the credentials have
        // already been set on the socket.
        if ("active".equals(remoteSetup)) {
            setup = "passive";
        } else if ("passive".equals(remoteSetup)) {
            setup = "active";
        } else if (remoteIsOffer) {
            setup = stream.getEncryptionRole() == SetupRole.Passive ? "passive" : "active";
        } else {
            throw new Exception("The answer must choose a DTLS role.");
        }
        // Kept for negotiate and for matching payload types of received RTP.
        remoteFormats = SessionSdp.formats(lines);
        CryptoSuite[] suites = stream.getEncryptionModes();
        // A null or empty list falls back to the single default suite.
        if (suites == null || suites.length == 0) {
            suites = new CryptoSuite[] { CryptoSuite.Default };
        }
        // setup is "active" or "passive" by this point, so the DTLS role follows it directly.
        socket.setDtlsParameters("passive".equals(setup) ? SetupRole.Passive : SetupRole.Active, role, suites, certificate);
        // Candidates in the description go through the same duplicate filter as trickled ones.
        for (String line : lines) {
            if (line.startsWith("a=candidate:")) {
                addRemoteCandidate(line);
            }
        }
    }

    /**
     * The stream as negotiated: the configured one, with the formats both sides have (the
     * peer's payload types once its description is known).
     */
    MediaDescription negotiate() {
        MediaDescription result = new MediaDescription();
        result.setType(stream.getType());
        result.setProtocol(stream.getProtocol());
        result.setRtpMode(stream.getRtpMode());
        result.setOfferDtls(stream.isOfferDtls());
        // RTP and RTCP multiplexing is always on, matching setRtcpMux on the socket.
        result.setMultiplexRtpRtcp(true);
        result.setEncryptionModes(stream.getEncryptionModes());
        result.setMaxQueuedPackets(stream.getMaxQueuedPackets());
        result.setEncryptionRole(stream.getEncryptionRole());
        CodecFormat[] local = stream.getFormats() == null ? new CodecFormat[0] : stream.getFormats();
        if (remoteFormats == null) {
            result.setFormats(local);
        } else {
            // Keeps the peer's format objects, in the peer's order, for which findMatch finds a
            // local counterpart. Remote 96 and 111 with only 111 matching leave just the peer's
            // 111.
            ArrayList<CodecFormat> both = new ArrayList<CodecFormat>();
            for (CodecFormat format : remoteFormats) {
                if (format.findMatch(local) != null) {
                    both.add(format);
                }
            }
            result.setFormats(both.toArray(new CodecFormat[0]));
        }
        return result;
    }

    /**
     * Candidates are taken once each, whether they come in the description or trickle in.
     */
    void addRemoteCandidate(String line) {
        String value = IceCandidateBase.candidateValue(line);
        // Only the set is locked. The first caller to add a value wins, and the socket call runs
        // outside the lock.
        synchronized (remoteLines) {
            if (!remoteLines.add(value.trim())) {
                return;
            }
        }
        socket.addRemoteChannel(TransportCandidate.create(IceCandidate.parse(value.trim()), socket), role);
    }

    /**
     * Hands the local candidates gathered so far to the link's candidate event.
     */
    void publish() {
        // run is called in place on the current thread, not scheduled.
        new PublishCandidatesTask(host, host).run();
    }

    /**
     * Signals one local candidate, once.
     */
    void publish(TransportCandidate candidate) {
        Candidate message = candidate.toMessage();
        // The media index is set before the SDP text is read, so the duplicate key includes it.
        message.setSdpMediaIndex(new NullableInteger(index));
        synchronized (publishedLines) {
            if (!publishedLines.add(message.getSdpAttribute())) {
                return;
            }
        }
        link.fireCandidate(message);
    }

    /**
     * The local candidates as candidate lines, those of types the link publishes.
     */
    String[] getCandidateLines() {
        ArrayList<String> lines = new ArrayList<String>();
        for (TransportCandidate candidate : socket.getLocalChannels()) {
            Candidate message = candidate.toMessage();
            CandidateType type = message.getType();
            // Candidates of any other type, or of a type the link has switched off, are left out.
            if ((type == CandidateType.Private && link.getAddPrivateCandidates()) || (type == CandidateType.Public && link.getAddPublicCandidates())
                    || (type == CandidateType.Relay && link.getAddRelayCandidates())) {
                lines.add(message.getSdpAttribute());
            }
        }
        return lines.toArray(new String[0]);
    }

    void startChecks() {
        new StartChecksTask(host, host).run();
    }

    int sendRtp(RtpPacket packet, int payloadType) {
        SrtpContext context = socket.getSrtpContext();
        // Before the key exchange has produced an SRTP context, or after close, nothing is sent
        // and -1 is returned.
        if (context == null || closed) {
            return -1;
        }
        // The payload type is written into the caller's packet before encryption.
        packet.setPayloadType(payloadType);
        return send(context.encryptRtp(packet));
    }

    int sendRtcp(RtcpPacket[] packets) {
        SrtpContext context = socket.getSrtpContext();
        if (context == null || closed) {
            return -1;
        }
        return send(context.encryptRtcp(packets));
    }

    private int send(byte[] data) {
        try {
            // Encryption output of null gives -1. A send exception is logged at debug level and
            // also gives -1, so callers see no exception.
            return data == null ? -1 : socket.sendData(data);
        } catch (Exception ex) {
            Log.debug(app.StringUtil.concat("Could not send on stream ", String.valueOf(index), ": ", ex.getMessage()));
            return -1;
        }
    }

    void sendSctp(SctpMessageArgs args) {
        // Without a finished association the failure is raised on the args instead of thrown.
        if (!isSctp() || socket.getHandshakeState() != AssociationState.Finished) {
            args.raiseFailure(link.getConnection(), link, new Exception("The stream has no SCTP association."));
            return;
        }
        socket.enqueueSctp(args);
    }

    /**
     * Stops the checks and closes the transport; the link hears back through Host.handleClosed.
     */
    void close(String reason) {
        // Set first, so later fail calls and the consent chain stop at once.
        closed = true;
        if (host == null) {
            // Before start there is no Host, so the socket is closed directly and its completion
            // goes to WorkerClosedCallback.
            socket.close(reason, new app.Completion(new WorkerClosedCallback(this, this), null));
            return;
        }
        // Checks are stopped before the transport is closed.
        new StopChecksTask(host, host).run();
        new CloseTransportTask(host, host).run();
    }

    void onClosed() {
        link.onWorkerClosed();
    }

    /**
     * Tells the link that the stream is ready, or was closed by the peer.
     */
    private void reportState(boolean enabled, String label) {
        SessionFlags flags = new SessionFlags();
        flags.setEnabled(enabled);
        // ready is read at call time, so callers set it before reporting.
        flags.setReady(ready);
        flags.setLabel(label);
        stateListener.invoke(flags);
    }

    private void fail(String reason) {
        // Failures after close are dropped. failureRelay exists only after start.
        if (!closed) {
            failureRelay.invoke(reason);
        }
    }

    // Transport hooks.

    void relay(RtpPacket packet, TransportCandidate channel, IpEndpoint remote) {
        CodecFormat format = null;
        // Payload types are looked up in the peer's formats once known, otherwise in the
        // configured ones. The first match wins; with no match, format stays null and is still
        // passed on.
        CodecFormat[] formats = remoteFormats == null ? stream.getFormats() : remoteFormats;
        for (int i = 0; formats != null && i < formats.length && format == null; i++) {
            if (formats[i].getPayloadType() == packet.getPayloadType()) {
                format = formats[i];
            }
        }
        rtpRelay.relay(packet, channel, remote, format, this);
    }

    void relay(RtcpPacket[] packets, TransportCandidate channel, IpEndpoint remote) {
        rtcpRelay.relay(packets, channel, remote, this);
    }

    void relay(StunMessage message, TransportCandidate channel, IpEndpoint remote) {
        stunRelay.relay(message, channel, remote);
    }

    void relay(SctpPacketData message, int channel) {
        sctpRelay.relay(message, Integer.valueOf(channel), this);
    }

    /**
     * The DTLS exchange has ended: a finished one fixes the pair; RTP is then ready, SCTP waits
     * for its association.
     */
    void onKeyExchangeEnded() {
        // A key exchange that did not finish fails the stream, and the pair stays unlocked.
        if (socket.getDtlsState() != DtlsState.Finished) {
            fail(app.StringUtil.concat("DTLS key exchange failed on stream ", String.valueOf(index), "."));
            return;
        }
        // The pair is fixed and the consent chain begins. RTP becomes ready here, while SCTP waits
        // for onAssociationChanged.
        socket.lockActivePair();
        checkConsent();
        if (!isSctp()) {
            ready = true;
            reportState(true, socket.getStreamId());
        }
    }

    /**
     * The SCTP association was established, or has ended (closed by the peer or failed).
     */
    void onAssociationChanged() {
        // Three cases. A finished association makes the stream ready. A stream that was ready and
        // is no longer finished was closed by the peer, which is reported as disabled unless
        // closed locally. A stream never ready is a failure.
        if (socket.getHandshakeState() == AssociationState.Finished) {
            ready = true;
            reportState(true, socket.getStreamId());
        } else if (ready) {
            ready = false;
            if (!closed) {
                reportState(false, app.StringUtil.concat("The peer closed stream ", String.valueOf(index), "."));
            }
        } else {
            fail(app.StringUtil.concat("SCTP association failed on stream ", String.valueOf(index), "."));
        }
    }

    void onDeadStream() {
        fail(app.StringUtil.concat("Dead stream detected on stream ", String.valueOf(index), "."));
    }

    /**
     * The selected pair changed (its relay failed): the stream moves to the best connected pair
     * left, which restarts its receive clock, or fails without one.
     */
    void onSelectedPairChanged() {
        if (socket.hasConnectedPair()) {
            socket.lockActivePair();
        } else {
            fail(app.StringUtil.concat("Relay failure detected on stream ", String.valueOf(index), "."));
        }
    }

    private void onCipher(CryptoSuite value) {
        Log.debug(app.StringUtil.concat("Stream ", String.valueOf(index), " negotiated ", String.valueOf(value), "."));
    }

    /**
     * Once the local description is out, candidates are gathered from the servers; they trickle.
     */
    private void onDescription(OfferAnswerEvent e) {
        String[] urls = link.getServerAddresses();
        for (int i = 0; urls != null && i < urls.length; i++) {
            String url = urls[i];
            boolean stunOnly = url.startsWith("stun:") || url.startsWith("stuns:");
            // A scheme of lower-case letters before the first colon is stripped:
            // "turn:relay.host:3478" leaves "relay.host:3478". A URL without such a scheme is used
            // whole.
            String address = url.indexOf(':') >= 0 && url.substring(0, url.indexOf(':')).matches("[a-z]+") ? url.substring(url.indexOf(':') + 1) : url;
            try {
                int colon = address.lastIndexOf(':');
                String name = colon < 0 ? address : address.substring(0, colon);
                // The last colon splits name and port, giving "relay.host" and 3478. Without a
                // colon the standard STUN port 3478 is used.
                int port = colon < 0 ? 3478 : Integer.parseInt(address.substring(colon + 1));
                // The name is resolved synchronously. A name that does not resolve throws, is
                // reported for that URL, and the loop goes on.
                IpEndpoint server = new IpEndpoint(java.net.InetAddress.getByName(name).getHostAddress(), port);
                // Usernames and passwords are indexed in step with the URLs. With no usernames,
                // only reflexive candidates are gathered.
                String username = link.getServerUsernames() == null ? "" : link.getServerUsernames()[i];
                // Every local host candidate asks each server for a reflexive address. A relayed
                // one is asked for only from a non-STUN URL with a username.
                for (HostCandidate base : socket.getLocalHostCandidates()) {
                    host.gatherServerReflexive(base, server, new ReflexiveGatheredCallback(host, host));
                    if (!stunOnly && !app.StringUtil.isNullOrEmpty(username)) {
                        host.gatherRelayed(base, server, username, link.getServerPasswords()[i], new RelayedGatheredCallback(host, host));
                    }
                }
            } catch (Exception ex) {
                reportGatherError(ex, app.StringUtil.concat("Gather from ", url));
            }
        }
    }

    private void reportGatherError(Exception ex, String eventName) {
        EventError error = new EventError();
        error.setError(ex);
        error.setEventName(eventName);
        gatherRelay.invoke(error);
    }

    /**
     * A gathering has ended with a candidate, which is signalled, or an exception.
     */
    void onGathered(Object result) {
        // Results of any other type are ignored.
        if (result instanceof TransportCandidate) {
            publish((TransportCandidate) result);
        } else if (result instanceof Exception) {
            reportGatherError((Exception) result, app.StringUtil.concat("Gather candidate for stream ", String.valueOf(index)));
        }
    }

    /**
     * Asks the peer on the selected pair whether it still wants the stream (RFC 7675); a check
     * sent through the relay reports through the relayed consent callbacks.
     */
    private void checkConsent() {
        CandidatePair pair = socket.getSelectedPair();
        // Returning here ends the consent chain, which is how close or a lost pair stops it.
        if (closed || pair == null) {
            return;
        }
        // The request goes out on the local candidate's own flow controller. For a relayed local
        // candidate, its base is also given to the args.
        boolean relayed = pair.getLocal() instanceof RelayedCandidate;
        SendRequestArgs args = new SendRequestArgs(pair.buildAttributes(), pair.getRemote());
        if (relayed) {
            args.setRelayedRemoteCandidate(((RelayedCandidate) pair.getLocal()).getBase());
        }
        args.setOnResponse(relayed ? new RelayedConsentResponseCallback(this, this) : new ConsentResponseCallback(this, this));
        args.setOnRequestFailed(relayed ? new RelayedConsentFailureCallback(this, this) : new ConsentFailureCallback(this, this));
        ((BrokeredCandidate) pair.getLocal()).getFlowController().sendRequest(args);
    }

    /**
     * The peer consents: the next check follows after the interval.
     */
    private void onConsent() {
        // Each answer schedules only the next single check, so checks form a chain that lasts
        // until the worker closes, the pair is gone, or a check fails.
        new app.LinkTimer(new app.Callback() {
            public void invoke(Object state) {
                checkConsent();
            }
        }, null).start(CONSENT_INTERVAL);
    }

    private void onConsentFailed(RequestFailedArgs args, boolean relayed) {
        // The relayed flag only selects which failure message is used.
        fail(app.StringUtil.concat(relayed ? "Relay failure detected on stream " : "Consent lost on stream ", String.valueOf(index), "."));
    }

    private static String randomText(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        // Base64 of n bytes is at least n characters, so the cut is always in range. For example,
        // 6 bytes give 8 characters, of which 6 are kept.
        return Base64.getEncoder().withoutPadding().encodeToString(bytes).substring(0, length);
    }

    /**
     * The four static consent entry points differ only in whether a failure is reported as a relay
     * failure.
     */
    static void onConsentResponse(Worker worker, ResponseArgs args) {
        worker.onConsent();
    }

    static void onRelayedConsentResponse(Worker worker, ResponseArgs args) {
        worker.onConsent();
    }

    static void onConsentFailure(Worker worker, RequestFailedArgs args) {
        worker.onConsentFailed(args, false);
    }

    static void onRelayedConsentFailure(Worker worker, RequestFailedArgs args) {
        worker.onConsentFailed(args, true);
    }

    /**
     * The link has its two descriptions: the stream starts its connectivity checks.
     */
    static void handleInit(Worker worker, InitEvent e) {
        worker.startChecks();
    }

    static void handleCipher(Worker worker, CryptoSuite value) {
        worker.onCipher(value);
    }

    static void handleDescription(Worker worker, OfferAnswerEvent e) {
        worker.onDescription(e);
    }

    /**
     * The transport closed before the stream had an agent.
     */
    static void handleClosed(Worker worker, Object state) {
        worker.onClosed();
    }
}
