/*
 * Runs one session's transport. Local and remote candidates go into per-type lists, and each new
 * candidate is paired with the other side's candidates of the same address type in a check list.
 * Sending uses a nominated pair from a separate valid list. Incoming datagrams go to the DTLS
 * endpoint, to SRTP decryption for RTP and RTCP, or to the SCTP association, depending on the
 * protocol and the DTLS state. startDtls starts one daemon worker that runs the handshake, derives
 * SRTP keys and, for the Sctp protocol, starts the association. close tears down DTLS and SCTP,
 * then waits for each nominated pair to stop before it closes the host channels.
 */
package app.baselink;

import java.util.ArrayList;

import lombok.SneakyThrows;

class TransportSocket {
    /**
     * Triggered at the end of runDtlsHandshake, both after a successful exchange and after one
     * caught in the failure branch.
     */
    private app.Timer keyExchangeTimer;
    /**
     * Triggered by onPairChanged, and only when the changed pair equals the pair getSelectedPair
     * returns.
     */
    private app.Timer negotiationTimer;
    /**
     * Triggered by both onDtlsFailed and onDtlsFinished, so a listener has to read
     * getHandshakeState to tell the two outcomes apart.
     */
    private app.Timer failureTimer;
    private app.ControlListener packetFilter;
    /**
     * Triggered by checkDeadStream when more than timeout ticks have passed since lastReceived
     * while a pair is locked.
     */
    private app.Timer deadStreamTimer;
    /**
     * Invoked with the negotiated CryptoSuite just before the SRTP context is built from the
     * derived keys.
     */
    private app.Callback cryptoSuiteSelected;

    /**
     * Stays null until a handshake succeeds. Until then handleRtpPacket and handleSctpPacket drop
     * what they receive, although they still refresh lastReceived.
     */
    private SrtpContext srtpContext;
    private app.PacketHandler rtpHandler;
    private app.PacketHandler rtcpHandler;
    private app.PacketHandler stunRequestHandler;

    private int sessionId;

    private String remoteIcePassword;
    private String localUfrag;
    private String localPassword;
    private String localIcePassword;
    private String remoteHashName;
    private String remoteFingerprint;
    private String remoteIceUfrag;
    /**
     * Sctp turns on the association branch in runDtlsHandshake and the DTLS/SCTP split in
     * handleIncomingPacket. Any other value routes non-DTLS datagrams to RTP handling.
     */
    private BrokerOptions protocol;
    private int sctpPort;
    private long sctpMaxMessage;
    private String sctpProtocol;
    private int sctpStreams;
    private boolean rtcpMux;
    private String localIceUfrag;
    private String streamId;
    /**
     * The daemon thread that startDtls creates to run runDtlsHandshake.
     */
    private app.TimerThread worker;
    /**
     * Holds the stored ChangeCipherSpec bytes followed by the Finished record that was sent after
     * them. handleDtls sends this buffer again when an incoming record holds a ChangeCipherSpec.
     */
    private byte[] retransmitBuffer;
    /**
     * The ChangeCipherSpec bytes from the most recent outgoing server flight, kept so the Finished
     * record that follows can be appended to them.
     */
    private byte[] lastFlight;
    /**
     * Set after an outgoing record holds a ChangeCipherSpec, so that only the next record is
     * checked for a Finished message.
     */
    private boolean changeCipherPending;
    private KeyMaterial certificate;
    private CryptoSuite[] cipherSuites;
    private DtlsClient dtlsClient;
    private DtlsServer dtlsServer;
    /**
     * Package-visible. It is created only in runDtlsHandshake for the Sctp protocol and set to
     * null again by close.
     */
    Association sctpAssociation;
    private boolean sctpStarted;

    private boolean ready;
    private boolean closing;

    /**
     * Defaults to false (client). The Passive role sets it to true and Active sets it to false.
     * Any other role, null included, leaves it as it is.
     */
    private boolean isServer;
    private IceRole iceRole;
    /**
     * Filled once in the constructor from four random bytes.
     */
    private long rtcpInterval;
    private long tieBreaker;
    /**
     * Moves from Inactive to Running in startDtls, then to Finished or Failed in runDtlsHandshake.
     */
    private DtlsState dtlsState;
    /**
     * Becomes Running when the association is created. onDtlsFinished and onDtlsFailed set
     * Finished or Failed, and a failed handshake sets Failed.
     */
    private AssociationState handshakeState;
    private int maxPacketSize;
    private boolean terminated;
    private CandidatePair selectedPair;

    /**
     * The four local lists are read and written only under channelLock, and the four remote lists
     * only under remoteLock.
     */
    private ArrayList localHostCandidates;
    private ArrayList localServerReflexiveCandidates;
    private ArrayList localPeerReflexiveCandidates;
    private ArrayList localRelayedCandidates;
    private ArrayList remoteHostCandidates;
    private ArrayList remoteServerReflexiveCandidates;
    private ArrayList remotePeerReflexiveCandidates;
    private ArrayList remoteRelayedCandidates;
    /**
     * Receives every pair built by addLocalChannel and addRemoteChannel, each in the Waiting
     * state. findPair and findChannel search this list, not the valid list.
     */
    private CheckList checkList;
    /**
     * Volatile so that getSelectedPair can test it before taking pairLock. Once it is true, the
     * pair stored by lockActivePair is returned without selecting again.
     */
    private volatile boolean hasSelectedPair;
    private boolean receiving;
    /**
     * Kept in the same ticks as timeout, taken from app.Clock.toTicks.
     */
    private long lastReceived;
    private long timeout;
    private Object stateLock;
    private Object handshakeLock;
    private Object pairLock;
    private Object remoteLock;
    /**
     * This is the only lock created where it is declared. The other locks are created in the
     * constructor.
     */
    private Object channelLock = new Object();
    private Object closeLock;
    /**
     * These three flags decide whether addLocalChannel refuses host, server-reflexive and relayed
     * candidates.
     */
    private boolean audioPending;
    private boolean videoPending;
    private boolean dataPending;
    /**
     * Holds the number of stops still outstanding. It is set by close and counted down under
     * closeLock by onPeerClosed.
     */
    private int pendingCloses;
    /**
     * Gets pairs through addValidPair. Pair selection, close and hasConnectedPair look only at its
     * nominated entries.
     */
    private CheckList validList;

    public TransportSocket(int sessionId) {
        localHostCandidates = new ArrayList<>();
        localServerReflexiveCandidates = new ArrayList<>();
        localPeerReflexiveCandidates = new ArrayList<>();
        localRelayedCandidates = new ArrayList<>();
        remoteLock = new Object();
        remoteHostCandidates = new ArrayList<>();
        remoteServerReflexiveCandidates = new ArrayList<>();
        remotePeerReflexiveCandidates = new ArrayList<>();
        remoteRelayedCandidates = new ArrayList<>();

        this.hasSelectedPair = false;
        pairLock = new Object();
        selectedPair = null;
        // Timeout in 100 ns ticks (15 seconds).
        timeout = 150000000L;
        receiving = false;
        pendingCloses = 0;
        closeLock = new Object();
        dtlsState = DtlsState.Inactive;
        handshakeState = AssociationState.Inactive;
        stateLock = new Object();
        handshakeLock = new Object();
        worker = null;
        isServer = false;
        sctpStarted = false;
        dtlsClient = null;
        dtlsServer = null;

        // Goes through the private setter because sessionId cannot be changed from outside after
        // construction. toString also prints it.
        setSessionId(sessionId);

        // readUInt32 reads the four random bytes at offset 0 into a long, which becomes the RTCP
        // interval.
        byte[] random = new byte[4];
        app.RandomUtil.nextBytes(random);
        setRtcpInterval(app.ByteCodec.readUInt32(random, 0));

        // The check list and the valid list start as separate empty lists. A pair gets into the
        // valid list only through addValidPair.
        setCheckList(new CheckList());
        setValidList(new CheckList());
    }

    /**
     * Each candidate type goes to its own list, and a type is refused while its pending flag is
     * set. PeerReflexiveCandidate is the exception and is always accepted. The instanceof order decides
     * the list for a class matching more than one type. Returns false when no branch accepts the
     * channel.
     */
    public boolean addLocalChannel(TransportCandidate channel, IceRole role) {
        synchronized(channelLock) {
            if (!isAudioPending() && channel instanceof HostCandidate) {
                localHostCandidates.add((HostCandidate)channel);
                // attachChannel runs while channelLock is still held. It pushes the current ICE
                // values onto the channel and then attaches this socket's listeners.
                attachChannel(channel);
            }
            else if (!isVideoPending() && channel instanceof ServerReflexiveCandidate) {
                localServerReflexiveCandidates.add((ServerReflexiveCandidate)channel);
                attachChannel(channel);
            }
            else if (channel instanceof PeerReflexiveCandidate) {
                localPeerReflexiveCandidates.add((PeerReflexiveCandidate)channel);
                attachChannel(channel);
            }
            else if (!isDataPending() && channel instanceof RelayedCandidate) {
                localRelayedCandidates.add((RelayedCandidate)channel);
                attachChannel(channel);
            }
            else {
                return false;
            }
        }

        // Pairing runs after channelLock is released, and getRemoteChannels takes remoteLock, so
        // the two locks are never held together. PeerReflexiveCandidate channels are never paired here.
        // The lists do not reject duplicates, so adding a channel twice also pairs it twice.
        if (!(channel instanceof PeerReflexiveCandidate)) {
            for (TransportCandidate remote : getRemoteChannels()) {
                IpAddressType localKey = AddressCodec.typeOf(channel.getIPAddress());
                boolean match = false;

                // This is a null-safe equality test. Two addresses whose type is null on both
                // sides still get paired, and a null type is never paired with a non-null one.
                if (localKey != null) {
                    match = localKey.equals(AddressCodec.typeOf(remote.getIPAddress()));
                }
                else {
                    match = (localKey == AddressCodec.typeOf(remote.getIPAddress()));
                }

                if (match) {
                    CandidatePair pair = new CandidatePair(channel, remote);
                    // The priority uses the role passed in by the caller, not the stored iceRole.
                    // onChannelAttached is the caller that passes getIceRole().
                    pair.computePriority(role);
                    // New pairs always enter the check list as Waiting. Nothing here checks
                    // whether an equal pair is already in the list.
                    pair.setState(JobState.Waiting);
                    getCheckList().addCheck(pair);
                }
            }
        }

        return true;
    }

    /**
     * Unlike addLocalChannel, no pending flag filters remote candidates and no listeners are
     * attached. A new remote is paired against every local channel, peer-reflexive locals
     * included, because getLocalChannels returns all four lists.
     */
    public boolean addRemoteChannel(TransportCandidate channel, IceRole role) {
        synchronized(remoteLock) {
            if (channel instanceof HostCandidate) {
                remoteHostCandidates.add((HostCandidate)channel);
            }
            else if (channel instanceof ServerReflexiveCandidate) {
                remoteServerReflexiveCandidates.add((ServerReflexiveCandidate)channel);
            }
            else if (channel instanceof PeerReflexiveCandidate) {
                remotePeerReflexiveCandidates.add((PeerReflexiveCandidate)channel);
            }
            else if (channel instanceof RelayedCandidate) {
                remoteRelayedCandidates.add((RelayedCandidate)channel);
            }
            else {
                return false;
            }
        }

        // A remote peer-reflexive candidate is stored but gets no pairs when it is added. It can
        // still be paired later, when a new local channel is added.
        if (!(channel instanceof PeerReflexiveCandidate)) {
            for (TransportCandidate local : getLocalChannels()) {
                // The loop runs on the snapshot from getLocalChannels, so remoteLock has already
                // been released and channelLock is held only while the snapshot is copied.
                IpAddressType localKey = AddressCodec.typeOf(local.getIPAddress());
                boolean match = false;

                if (localKey != null) {
                    match = localKey.equals(AddressCodec.typeOf(channel.getIPAddress()));
                }
                else {
                    match = (localKey == AddressCodec.typeOf(channel.getIPAddress()));
                }

                if (match) {
                    CandidatePair pair = new CandidatePair(local, channel);
                    pair.computePriority(role);
                    pair.setState(JobState.Waiting);
                    getCheckList().addCheck(pair);
                }
            }
        }

        return true;
    }

    /**
     * Returns true (alive) except when a pair is locked and the silence is longer than timeout. In
     * that case it triggers deadStreamTimer and returns false. Before lockActivePair runs, the
     * stream always counts as alive.
     */
    private boolean checkDeadStream() {
        try {
            if (receiving) {
                return true;
            }
            else {
                receiving = true;
            }

            // Before a pair is locked, lastReceived has not been set by lockActivePair, so the
            // elapsed time is not measured.
            if (!hasSelectedPair) {
                return true;
            }

            long now = app.Clock.toTicks(app.Clock.now());
            // Example: with timeout at 150000000 ticks, an elapsed value of 160000000 ticks counts
            // as dead, and the log shows 160000000 / 10000 = 16000 ms.
            long elapsed = now - lastReceived;

            if (elapsed > timeout) {
                if (app.Log.isDebugEnabled()) {
                    app.Log.info(app.StringUtil.format("Dead stream detected. {0}ms elapsed since last received packet.",
                            (Object) app.TimeText.format(Long.valueOf(elapsed / 10000L))));
                }

                getDeadStreamTimer().trigger();
                return false;
            }

            return true;
        } finally {
            receiving = false;
        }
    }

    public void close(String message, app.Completion done) {
        // Closing is set first. From here on sendData returns -1, and notifyChannels marks every
        // local channel as pruned.
        setClosing(true);

        // A failed DTLS or SCTP teardown is only logged, and the field is still set to null, so
        // the later steps and the pair stops run anyway.
        if (dtlsClient != null) {
            try {
                dtlsClient.close();
            } catch (Exception ex) {
                app.Log.error("Could not close DTLS client.", ex);
            }

            dtlsClient = null;
        }

        if (dtlsServer != null) {
            try {
                dtlsServer.close();
            } catch (Exception ex) {
                app.Log.error("Could not close DTLS server.", ex);
            }

            dtlsServer = null;
        }

        if (sctpAssociation != null) {
            try {
                sctpAssociation.shutdown();
            } catch (Exception ex) {
                app.Log.error("Could not close SCTP association.", ex);
            }

            sctpAssociation = null;
        }

        // pendingCloses is set to the number of nominated pairs before any stop begins. onPeerClosed
        // counts it down, and only the call that reaches zero detaches the channels and runs done.
        CandidatePair[] pairs = getCandidatePairs();
        pendingCloses = app.ArrayUtil.length(pairs);

        if (pendingCloses > 0) {
            for (CandidatePair pc : pairs) {
                // Each pair's stop gets a completion built from a callback object around this
                // socket together with done.
                pc.stop(new app.Completion(new PairStoppedCallback(this, this), done));
            }
        }
        else {
            // With no nominated pairs, the channels are detached and done runs at once.
            onChannelDetached(done);
        }
    }

    /**
     * Only local host candidates are closed here. A host candidate's connection is closed when it
     * has one, and otherwise its session is closed. An exception from one candidate is swallowed
     * so the others are still closed, and callback may be null.
     */
    private void onChannelDetached(app.Completion callback) {
        for (HostCandidate sink : getLocalHostCandidates()) {
            try {
                if (sink.getConnection() != null) {
                    sink.getConnection().close();
                }
                else {
                    sink.getSession().close();
                }
            } catch (Exception ex) {
            }
        }

        if (callback != null) {
            callback.run();
        }
    }

    private void onPeerClosed(Object callback) {
        synchronized(closeLock) {
            // Example: with three nominated pairs, the first two calls return here and the third
            // call brings the count to 0 and goes on. Any call that leaves the count at zero or
            // below goes on to detach.
            pendingCloses--;

            if (pendingCloses > 0) {
                return;
            }
        }

        // The callback arrives as an Object and is cast back to the Completion that close passed
        // into each stop.
        onChannelDetached((app.Completion)callback);
    }

    /**
     * Runs on the worker thread that startDtls creates. thread.begin and thread.end bracket the
     * exchange.
     */
    private void runDtlsHandshake(app.TimerThread thread) {
        thread.begin();

        try {
            // Each configured suite becomes a profile code through cryptoSuiteToCode. A suite it
            // does not recognize becomes 0.
            int[] suiteCodes = new int[app.ArrayUtil.length(cipherSuites)];

            for  (int i = 0; i < app.ArrayUtil.length(cipherSuites); i++) {
                suiteCodes[i] = cryptoSuiteToCode(cipherSuites[i]);
            }

            if (isServer) {
                // The endpoint checks the peer against the remote fingerprint and hash name, so
                // both must be set before startDtls is called.
                dtlsServer = new DtlsServer(certificate, getRemoteFingerprint(), getRemoteHashName());
                dtlsServer.setCipherSuites(suiteCodes);
            }
            else {
                dtlsClient = new DtlsClient(certificate, getRemoteFingerprint(), getRemoteHashName());
                dtlsClient.setCipherSuites(suiteCodes);
            }

            app.Log.info("Starting DTLS key exchange.");

            int profile;
            byte[] keyMaterial;

            if (isServer) {
                app.Log.info("Accepting DTLS client connection.");

                // A false result from accept or connect is turned into an exception, so the shared
                // catch block marks both states Failed.
                if (!dtlsServer.accept(new DtlsAcceptHandler(this, this))) {
                    throw new Exception("Could not accept DTLS client connection.");
                }

                app.Log.info("Accepted DTLS client connection.");

                profile = dtlsServer.getSrtpProfile();
                keyMaterial = dtlsServer.getKeyingMaterial();
            }
            else {
                app.Log.info("Connecting to DTLS server.");

                if (!dtlsClient.connect(new DtlsConnectHandler(this, this))) {
                    throw new Exception("Could not connect to DTLS server.");
                }

                app.Log.info("Connected to DTLS server.");

                profile = dtlsClient.getSrtpProfile();
                keyMaterial = dtlsClient.getKeyingMaterial();
            }

            if (app.Log.isDebugEnabled()) {
                app.Log.info("Completed DTLS key exchange.");
            }

            // Any profile code that cipherFromCode does not recognize maps to CryptoSuite.Null.
            CryptoSuite suite = cipherFromCode(profile);
            app.KeyBlockReader reader = new app.KeyBlockReader(keyMaterial);

            // The keying material is read in order: client key (16 bytes), server key (16), client
            // salt (14), server salt (14). That is 60 bytes in total. Changing this order swaps
            // keys between the two ends.
            byte[] clientKey = app.KeyDeriver.derive(16, reader);
            byte[] serverKey = app.KeyDeriver.derive(16, reader);
            byte[] clientSalt = app.KeyDeriver.derive(14, reader);
            byte[] serverSalt = app.KeyDeriver.derive(14, reader);
            byte[] localKey = null;
            byte[] localSalt = null;
            byte[] remoteKey = null;
            byte[] remoteSalt = null;

            // A server sends with the server key and salt and receives with the client's, and a
            // client does the opposite. This way each side's local key is the other side's remote
            // key.
            if (isServer) {
                localKey = serverKey;
                localSalt = serverSalt;
                remoteKey = clientKey;
                remoteSalt = clientSalt;
            }
            else {
                localKey = clientKey;
                localSalt = clientSalt;
                remoteKey = serverKey;
                remoteSalt = serverSalt;
            }

            getCryptoSuiteSelected().invoke(suite);

            // The SRTP context is set before dtlsState becomes Finished. This is the state that
            // switches handleIncomingPacket over to SCTP handling.
            setSrtpContext(new SrtpContext(getProtocol(), suite, localKey, localSalt, remoteKey, remoteSalt));

            synchronized(stateLock) {
                dtlsState = DtlsState.Finished;
            }

            BrokerOptions currentProtocol = getProtocol();

            if (currentProtocol == null ? currentProtocol == BrokerOptions.Sctp : currentProtocol.equals(BrokerOptions.Sctp)) {
                synchronized(handshakeLock) {
                    AssociationState state = handshakeState;

                    // Only a handshake that finds the association state still Inactive creates the
                    // association. Any other state returns at this point.
                    if (state == null ? state != AssociationState.Inactive : !state.equals(AssociationState.Inactive)) {
                        return;
                    }

                    this.handshakeState = AssociationState.Running;
                }

                // The wanted and allowed SCTP stream counts both come from the configured sctpStreams.
                sctpAssociation = new Association(this,
                        getSctpStreams(), getSctpStreams(), 100L,
                        new AssociationEstablishedHandler(this, this),
                        new AssociationFailedHandler(this, this));

                sctpAssociation.setHandler(new AssociationMessageHandler(this, this));
                sctpAssociation.start();

                // The server side only starts the association and waits. The client side also
                // calls initiate.
                sctpStarted = isServer;

                if (!sctpStarted) {
                    sctpAssociation.initiate();
                }
            }
        }
        catch (Exception ex) {
            // Once the socket is terminated, a failure is recorded in the states without a warning
            // being logged.
            if (!isTerminated()) {
                app.Log.warn("DTLS key exchange failed.", ex);
            }

            synchronized(stateLock) {
                dtlsState = DtlsState.Failed;
                handshakeState = AssociationState.Failed;
            }
        }

        // This timer is triggered for both the success path and the caught failure path, so
        // whoever waits on it has to check getDtlsState.
        getKeyExchangeTimer().trigger();
        thread.end();
    }

    /**
     * Finds the stored instance equal to pc in the check list, so the caller works on the list's
     * own object. Returns null when there is none.
     */
    private CandidatePair findPair(CandidatePair pc) {
        for (CandidatePair sc : getCheckList().getChecks()) {
            if (pc.equals(sc)) {
                return sc;
            }
        }

        return null;
    }

    private TransportCandidate findChannel(String localAddr, int port) {
        return getCheckList().findLocalCandidate(localAddr, port);
    }

    /**
     * Until lockActivePair runs, each call picks the best nominated pair again under pairLock, so
     * the result can change from call to call. Afterwards it returns the locked pair without
     * taking the lock.
     */
    public CandidatePair getSelectedPair() {
        if (!hasSelectedPair) {
            synchronized (pairLock) {
                if (!hasSelectedPair) {
                    return selectBestPair();
                }
            }
        }

        return selectedPair;
    }

    /**
     * Copies the lists under channelLock into a new array, in the order host, server-reflexive,
     * relayed, peer-reflexive. Callers can then iterate without holding the lock.
     */
    public TransportCandidate[] getLocalChannels() {
        ArrayList channels = new ArrayList<>();

        synchronized(channelLock) {
            for (HostCandidate candidate : (ArrayList<HostCandidate>)localHostCandidates) {
                channels.add(candidate);
            }

            for (ServerReflexiveCandidate candidate : (ArrayList<ServerReflexiveCandidate>)localServerReflexiveCandidates) {
                channels.add(candidate);
            }

            for (RelayedCandidate candidate : (ArrayList<RelayedCandidate>)localRelayedCandidates) {
                channels.add(candidate);
            }

            for (PeerReflexiveCandidate candidate : (ArrayList<PeerReflexiveCandidate>)localPeerReflexiveCandidates) {
                channels.add(candidate);
            }
        }

        return (TransportCandidate[])channels.toArray(new TransportCandidate[0]);
    }

    public CheckList getCheckList() {
        return checkList;
    }

    public boolean isClosing() {
        return closing;
    }

    public boolean isTerminated() {
        return terminated;
    }

    boolean isReady() { return ready;
    }

    String getLocalUfrag() {
        return localUfrag;
    }

    String getLocalPassword() {
        return localPassword;
    }

    String getRemoteHashName() {
        return remoteHashName;
    }

    String getRemoteFingerprint() {
        return remoteFingerprint;
    }

    public DtlsState getDtlsState() {
        return dtlsState;
    }

    /**
     * This is the reverse of cryptoSuiteToCode. Any code that does not match maps to Null, so
     * profile 0 from an unknown suite also comes back as Null.
     */
    private static CryptoSuite cipherFromCode(int code) {
        if (code == SrtpProfiles.defaultCode()) { return CryptoSuite.Default; }
        if (code == SrtpProfiles.aes128Code()) { return CryptoSuite.Aes128Weak; }
        if (code == SrtpProfiles.nullStrongCode()) { return CryptoSuite.NullStrong; }
        if (code == SrtpProfiles.nullWeakCode()) { return CryptoSuite.NullWeak; }

        return CryptoSuite.Null;
    }

    public SrtpContext getSrtpContext() {
        return srtpContext;
    }

    public boolean hasConnectedPair() {
        // True as soon as any pair in the valid list is nominated. This is the same filter
        // getCandidatePairs uses.
        for (CandidatePair pair : getValidList().getChecks()) {
            if (pair.isNominated()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts every pair in the valid list, nominated or not, so it can be true while
     * hasConnectedPair is false.
     */
    public boolean hasPairs() {
        return app.ArrayUtil.length(getValidList().getChecks()) > 0;
    }

    /**
     * Returns a copy made under channelLock. Later adds and removes do not change an array that
     * has already been returned.
     */
    public HostCandidate[] getLocalHostCandidates() {
        synchronized(channelLock) {
            return (HostCandidate[])localHostCandidates.toArray(new HostCandidate[0]);
        }
    }

    public HostCandidate[] getRemoteHostCandidates() {
        synchronized(remoteLock) {
            return (HostCandidate[])remoteHostCandidates.toArray(new HostCandidate[0]);
        }
    }

    public int getSessionId() {
        return sessionId;
    }

    int getMaxPacketSize() {
        return maxPacketSize;
    }

    /**
     * Only nominated pairs count. The same filter drives close, pair selection and hasConnectedPair.
     */
    public CandidatePair[] getCandidatePairs() {
        ArrayList pairs = new ArrayList<>();

        for (CandidatePair pair : getValidList().getChecks()) {
            if (pair.isNominated()) {
                pairs.add(pair);
            }
        }

        return (CandidatePair[])pairs.toArray(new CandidatePair[0]);
    }

    app.Timer getDeadStreamTimer() {
        return deadStreamTimer;
    }

    app.Callback getCryptoSuiteSelected() {
        return cryptoSuiteSelected;
    }

    app.Timer getKeyExchangeTimer() {
        return keyExchangeTimer;
    }

    app.Timer getNegotiationTimer() {
        return negotiationTimer;
    }

    app.PacketHandler getRtcpHandler() {
        return rtcpHandler;
    }

    app.PacketHandler getRtpHandler() {
        return rtpHandler;
    }

    app.Timer getFailureTimer() {
        return failureTimer;
    }

    app.ControlListener getPacketFilter() {
        return packetFilter;
    }

    app.PacketHandler getStunRequestHandler() {
        return stunRequestHandler;
    }

    String getLocalIcePassword() {
        return localIcePassword;
    }

    String getRemoteIcePassword() {
        return remoteIcePassword;
    }

    public PeerReflexiveCandidate[] getLocalPeerReflexiveCandidates() {
        synchronized(channelLock) {
            return (PeerReflexiveCandidate[])localPeerReflexiveCandidates.toArray(new PeerReflexiveCandidate[0]);
        }
    }

    public PeerReflexiveCandidate[] getRemotePeerReflexiveCandidates() {
        synchronized(remoteLock) {
            return (PeerReflexiveCandidate[])remotePeerReflexiveCandidates.toArray(new PeerReflexiveCandidate[0]);
        }
    }

    String getRemoteIceUfrag() {
        return remoteIceUfrag;
    }

    BrokerOptions getProtocol() {
        return protocol;
    }

    public RelayedCandidate[] getLocalRelayedCandidates() {
        synchronized(channelLock) {
            return (RelayedCandidate[])localRelayedCandidates.toArray(new RelayedCandidate[0]);
        }
    }

    public RelayedCandidate[] getRemoteRelayedCandidates() {
        synchronized(remoteLock) {
            return (RelayedCandidate[])remoteRelayedCandidates.toArray(new RelayedCandidate[0]);
        }
    }

    public TransportCandidate[] getRemoteChannels() {
        ArrayList channels = new ArrayList<>();

        synchronized(remoteLock) {
            for (HostCandidate candidate : (ArrayList<HostCandidate>)remoteHostCandidates) {
                channels.add(candidate);
            }

            for (ServerReflexiveCandidate candidate : (ArrayList<ServerReflexiveCandidate>)remoteServerReflexiveCandidates) {
                channels.add(candidate);
            }

            for (RelayedCandidate candidate : (ArrayList<RelayedCandidate>)remoteRelayedCandidates) {
                channels.add(candidate);
            }

            for (PeerReflexiveCandidate candidate : (ArrayList<PeerReflexiveCandidate>)remotePeerReflexiveCandidates) {
                channels.add(candidate);
            }
        }

        return (TransportCandidate[])channels.toArray(new TransportCandidate[0]);
    }

    IceRole getIceRole() {
        return iceRole;
    }

    int getSctpPort() {
        return sctpPort;
    }

    long getSctpMaxMessage() {
        return sctpMaxMessage;
    }

    int getSctpStreams() {
        return sctpStreams;
    }

    String getSctpProtocol() {
        return sctpProtocol;
    }

    public AssociationState getHandshakeState() {
        return handshakeState;
    }

    String getStreamId() {
        return streamId;
    }

    public ServerReflexiveCandidate[] getLocalServerReflexiveCandidates() {
        synchronized(channelLock) {
            return (ServerReflexiveCandidate[])localServerReflexiveCandidates.toArray(new ServerReflexiveCandidate[0]);
        }
    }

    public ServerReflexiveCandidate[] getRemoteServerReflexiveCandidates() {
        synchronized(remoteLock) {
            return (ServerReflexiveCandidate[])remoteServerReflexiveCandidates.toArray(new ServerReflexiveCandidate[0]);
        }
    }

    private static int cryptoSuiteToCode(CryptoSuite suite) {
        if (suite == null ? suite == CryptoSuite.Default : suite.equals(CryptoSuite.Default)) { return SrtpProfiles.defaultCode(); }
        if (suite == null ? suite == CryptoSuite.Aes128Weak : suite.equals(CryptoSuite.Aes128Weak)) { return SrtpProfiles.aes128Code(); }
        if (suite == null ? suite == CryptoSuite.NullStrong : suite.equals(CryptoSuite.NullStrong)) { return SrtpProfiles.nullStrongCode(); }
        if (suite == null ? suite == CryptoSuite.NullWeak : suite.equals(CryptoSuite.NullWeak)) { return SrtpProfiles.nullWeakCode(); }

        return 0;
    }

    boolean isAudioPending() {
        return audioPending;
    }

    boolean isVideoPending() {
        return videoPending;
    }

    boolean isDataPending() {
        return dataPending;
    }

    public long getRtcpInterval() {
        return rtcpInterval;
    }

    long getTieBreaker() {
        return tieBreaker;
    }

    boolean isRtcpMux() {
        return rtcpMux;
    }

    String getLocalIceUfrag() {
        return localIceUfrag;
    }

    public CheckList getValidList() {
        return validList;
    }

    /**
     * Applies the same role rule as setDtlsRole and stores the suites and the certificate that
     * runDtlsHandshake reads. It has to be called before startDtls.
     */
    public void setDtlsParameters(SetupRole role, IceRole iceRole, CryptoSuite[] suites, KeyMaterial certificate) {
        if (role == null ? role == SetupRole.Active : role.equals(SetupRole.Active)) {
            isServer = false;
        }
        else if (role == null ? role == SetupRole.Passive : role.equals(SetupRole.Passive)) {
            isServer = true;
        }

        this.cipherSuites = suites;
        this.certificate = certificate;
    }

    /**
     * Fixes the pair used for sending and restarts the dead-stream clock from now. The log line
     * expects at least one nominated pair to exist.
     */
    public void lockActivePair() {
        synchronized (pairLock) {
            selectedPair = selectBestPair();
            lastReceived = app.Clock.toTicks(app.Clock.now());
            // The flag is written after selectedPair inside pairLock. A reader of getSelectedPair
            // that sees true therefore gets the pair that was just stored.
            hasSelectedPair = true;
        }

        // selectedPair.toString() is called here, so this line needs selectBestPair to have
        // returned a pair.
        app.Log.info("Locked active candidate pair {0} for {1} stream.", new String[]{selectedPair.toString(), getStreamId()});
    }

    private void attachChannel(TransportCandidate channel) {
        // The channel gets the socket's current role, credentials and flags before any listener is
        // attached to it.
        handleRemoteChannel(channel);
        attachListeners(channel);
    }

    private void handleIncomingPacket(byte[] packet, TransportCandidate channel, IpEndpoint remote) {
        // With the Sctp protocol, every datagram goes to DTLS until the handshake finishes. After
        // that, only datagrams that DtlsRecords recognizes still go to DTLS, and all others go to
        // SCTP.
        if (getProtocol() == null ? getProtocol() == BrokerOptions.Sctp : getProtocol().equals(BrokerOptions.Sctp)) {
            if (getDtlsState() == null ? getDtlsState() == DtlsState.Finished : getDtlsState().equals(DtlsState.Finished)) {
                if (DtlsRecords.isDtlsRecord(packet)) {
                    handleDtls(packet, channel, remote);
                }
                else {
                    handleSctpPacket(packet, channel, remote);
                }
            }
            else {
                handleDtls(packet, channel, remote);
            }
        }
        // A first byte from 20 to 63 marks a DTLS record.
        else if (app.ArrayUtil.length(packet) > 0 && packet[0] >= 20 && packet[0] <= 63) {
            handleDtls(packet, channel, remote);
        }
        else {
            handleRtpPacket(packet, channel, remote);
        }
    }

    private void handleDtls(byte[] packet, TransportCandidate channel, IpEndpoint remote) {
        try {
            touchLastReceived();

            // A client gets the whole datagram. A server gets it split into records so that each
            // record can be checked for a ChangeCipherSpec first.
            if (dtlsClient != null) {
                dtlsClient.feed(packet);
            }
            else if (dtlsServer != null) {
                ArrayList records = DtlsRecords.splitRecords(packet);

                for (byte[] record : (ArrayList<byte[]>)records) {
                    // When a retransmit buffer exists, an incoming ChangeCipherSpec record causes
                    // the stored flight to be sent again, and that record is not passed to the
                    // server.
                    if (DtlsRecords.getChangeCipherSpec(record) != null && retransmitBuffer != null) {
                        sendData(retransmitBuffer);
                        continue;
                    }

                    dtlsServer.feed(record);
                }
            }
        }
        catch (Exception ex) {
            // Errors are logged with the sender's address and then dropped, so one bad datagram
            // does not stop later ones.
            app.Log.error(app.StringUtil.format("Could not process DTLS packet from {0}.", (Object) remote.toString()), ex);
        }
    }

    private void onChannelAttached(TransportCandidate channel) {
        // A channel reported as attached is registered again with the socket's stored ICE role,
        // which also pairs it and attaches listeners.
        addLocalChannel(channel, getIceRole());
    }


    /**
     * A null array is ignored. Each channel gets a fresh set of listeners without its ICE values
     * being pushed first.
     */
    private void attachAllListeners(TransportCandidate[] channels) {
        if (channels != null) {
            for (TransportCandidate channel : channels) {
                attachListeners(channel);
            }
        }
    }

    private void setCheckList(CheckList candidates) {
        checkList = candidates;
    }

    final void startDtlsIfRtcpMux() {
        // Without RTCP multiplexing, this method does nothing and something else has to call
        // startDtls.
        if (isRtcpMux()) {
            startDtls();
        }
    }

    private void onPairChanged(CandidatePair pc) {
        // getSelectedPair may run a new selection here if no pair is locked yet. A null pc matches
        // only when no pair is selected.
        if (pc == null ? pc == getSelectedPair() : pc.equals(getSelectedPair())) {
            getNegotiationTimer().trigger();
        }
    }

    private void handleRtpPacket(byte[] packet, TransportCandidate channel, IpEndpoint remote) {
        touchLastReceived();

        if (getSrtpContext() != null) {
            try {
                // Each packet is first decrypted as RTP. Only when that returns null is it
                // decrypted as RTCP.
                RtpPacket rtp = getSrtpContext().decryptRtp(packet);

                if (rtp == null) {
                    RtcpPacket[] rtcp = getSrtpContext().decryptRtcp(packet);

                    if (rtcp != null)  {
                        // A null RTCP result is dropped without a log, while an empty array is
                        // logged as unparseable.
                        if (app.ArrayUtil.length(rtcp) == 0) {
                            app.Log.error("Could not parse RTCP packets from {0}.", new String[]{remote.toString()});
                        }
                        else {
                            getRtcpHandler().handle(rtcp, channel, remote);
                        }
                    }
                }
                else {
                    getRtpHandler().handle(rtp, channel, remote);
                }
            }
            catch (Exception ex) {
                app.Log.error(app.StringUtil.format("Could not decrypt data from {0}.", (Object) remote.toString()), ex);
            }
        }
    }

    private void handleSctpPacket(byte[] packet, TransportCandidate channel, IpEndpoint remote) {
        touchLastReceived();

        // Packets are dropped without a log until both the association and the SRTP context exist.
        if (sctpAssociation != null && getSrtpContext() != null) {
            try {
                Packet sctp = getSrtpContext().decryptSctp(packet);

                if (sctp == null) {
                    app.Log.error("Could not parse SCTP packets from {0}.", new String[]{remote.toString()});
                }
                else {
                    sctpAssociation.processPacket(sctp);
                }
            }
            catch (Exception ex) {
                app.Log.error(app.StringUtil.format("Could not decrypt data from {0}.", (Object) remote.toString()), ex);
            }

        }
    }

    private void notifyPacket(SctpPacketData data, int flags) {
        // The flags are boxed because the filter takes its arguments as objects.
        getPacketFilter().invoke(data, Integer.valueOf(flags));
    }

    /**
     * These three filters ignore their arguments and run the dead-stream check. So every call can
     * trigger deadStreamTimer and returns false once the stream is dead.
     */
    private boolean acceptSend(byte[] data, IpEndpoint local, IpEndpoint remote) {
        return isAlive();
    }

    private boolean acceptRequest(SendRequestArgs request) {
        return isHealthy();
    }

    private boolean acceptResponse(ResponseSendArgs response) {
        return isConnected();
    }


    private void onStunRequest(StunMessage message, TransportCandidate channel, IpEndpoint remote) {
        handleStunRequest(message, channel, remote);
    }

    private void addValidPair(CandidatePair pc) {
        getValidList().addCheck(pc);
    }

    /**
     * isAlive, isHealthy and isConnected are identical. They differ only in which filter calls
     * them.
     */
    boolean isAlive() {
        return checkAlive();
    }

    boolean isHealthy() {
        return checkAlive();
    }

    boolean isConnected() {
        return checkAlive();
    }

    void handleStunRequest(StunMessage message, TransportCandidate channel, IpEndpoint remote) {
        // A STUN request counts as traffic and restarts the dead-stream clock before the handler
        // runs.
        touchLastReceived();
        getStunRequestHandler().handle(message, channel, remote);
    }

    private void touchLastReceived() {
        lastReceived = app.Clock.toTicks(app.Clock.now());
    }

    /**
     * Removes only the first equal entry from its list. Pairs already in the check list or the
     * valid list stay there, and the channel's listeners are not touched.
     */
    public void removeLocalChannel(TransportCandidate channel) {
        synchronized(channelLock) {
            if (channel instanceof HostCandidate) {
                localHostCandidates.remove((HostCandidate)channel);
            }
            else if (channel instanceof ServerReflexiveCandidate) {
                localServerReflexiveCandidates.remove((ServerReflexiveCandidate)channel);
            }
            else if (channel instanceof PeerReflexiveCandidate) {
                localPeerReflexiveCandidates.remove((PeerReflexiveCandidate)channel);
            }
            else if (channel instanceof RelayedCandidate) {
                localRelayedCandidates.remove((RelayedCandidate)channel);
            }
        }
    }

    /**
     * Works like removeLocalChannel for the remote lists, under remoteLock. Existing pairs are
     * left in place.
     */
    public void removeRemoteChannel(TransportCandidate channel) {
        synchronized(remoteLock) {
            if (channel instanceof HostCandidate) {
                remoteHostCandidates.remove((HostCandidate)channel);
            }
            else if (channel instanceof ServerReflexiveCandidate) {
                remoteServerReflexiveCandidates.remove((ServerReflexiveCandidate)channel);
            }
            else if (channel instanceof PeerReflexiveCandidate) {
                remotePeerReflexiveCandidates.remove((PeerReflexiveCandidate)channel);
            }
            else if (channel instanceof RelayedCandidate) {
                remoteRelayedCandidates.remove((RelayedCandidate)channel);
            }
        }
    }

    /**
     * Overwrites whatever handshake state was there before, including Running.
     */
    final void onDtlsFailed() {
        synchronized(handshakeLock) {
            this.handshakeState = AssociationState.Failed;
        }

        getFailureTimer().trigger();
    }

    /**
     * Uses the same failure timer as onDtlsFailed. Only the stored state differs between the two.
     */
    final void onDtlsFinished() {
        synchronized(handshakeLock) {
            this.handshakeState = AssociationState.Finished;
        }

        getFailureTimer().trigger();
    }

    /**
     * Picks the nominated pair with the highest priority, and on a tie the earlier pair in the
     * list stays. Returns null when there are no nominated pairs.
     */
    private CandidatePair selectBestPair() {
        CandidatePair[] pairs = getCandidatePairs();

        if (app.ArrayUtil.length(pairs) == 0) {
            return null;
        }

        CandidatePair lastPair = pairs[0];

        if (app.ArrayUtil.length(pairs) > 1) {
            for (int i = 1; i < app.ArrayUtil.length(pairs); i++) {
                CandidatePair nextPair = pairs[i];

                // The test is strictly greater, so with priorities 5, 9, 9 the pair at index 1 is
                // chosen and the one at index 2 is not.
                if (nextPair.getPriority() > lastPair.getPriority()) {
                    lastPair = nextPair;
                }
            }
        }

        return lastPair;
    }

    /**
     * Only the server side inspects outgoing records. The whole datagram is always sent unchanged
     * at the end, for both roles.
     */
    private void handleOutgoingFlight(byte[] packet) {
        if (dtlsServer != null) {
            ArrayList records = DtlsRecords.splitRecords(packet);

            for (byte[] record : (ArrayList<byte[]>)records) {
                if (changeCipherPending) {
                    byte[] finished = DtlsRecords.getFinished(record);

                    // When the record after a ChangeCipherSpec holds a Finished message, the
                    // buffer becomes the stored ChangeCipherSpec bytes followed by the Finished
                    // bytes. Example: lengths of a and b bytes give a buffer of a+b bytes with
                    // Finished starting at offset a.
                    if (finished != null) {
                        retransmitBuffer = new byte[app.ArrayUtil.length(lastFlight) + app.ArrayUtil.length(finished)];
                        app.ByteCodec.copy(lastFlight, 0, retransmitBuffer, 0, app.ArrayUtil.length(lastFlight));
                        app.ByteCodec.copy(finished, 0, retransmitBuffer, app.ArrayUtil.length(lastFlight), app.ArrayUtil.length(finished));
                    }

                    // The pending flag is cleared after the record that follows is checked, so
                    // only the record right after a ChangeCipherSpec can complete the buffer.
                    changeCipherPending = false;
                }

                byte[] changeCipherSpec = DtlsRecords.getChangeCipherSpec(record);

                if (changeCipherSpec != null) {
                    changeCipherPending = true;

                    // A flight with more than two records is logged as an error, but the records
                    // are still processed and sent.
                    if (app.ListUtil.size(records) > 2) {
                        app.Log.error("Outgoing DTLS flight with a Change Cipher Spec message contains more than two messages.");
                    }

                    lastFlight = changeCipherSpec;
                }
                else {
                    changeCipherPending = false;
                }
            }
        }

        sendData(packet);
    }

    private boolean checkAlive() {
        return checkDeadStream();
    }

    /**
     * SneakyThrows lets the checked exception for a closed socket escape without a throws clause,
     * so callers see it as unchecked.
     */
    @SneakyThrows
    public int sendData(byte[] data) {
        // Returns -1 while closing, and also when no nominated pair exists.
        if (isClosing()) {
            return -1;
        }

        CandidatePair pair = getSelectedPair();

        if (pair != null) {
            IpEndpoint base = null;

            // A relayed local candidate sends through its TURN server (its base). Other candidates
            // pass null.
            if (pair.getLocal() instanceof RelayedCandidate) {
                base = ((RelayedCandidate)pair.getLocal()).getBase();
            }

            // The pair's keep-alive is stopped before each send.
            pair.stopKeepAlive();
            // The local candidate must be a BrokeredCandidate, because its flow controller does
            // the actual send to the pair's remote.
            int result = ((BrokeredCandidate)pair.getLocal()).getFlowController().send(data, pair.getRemote(), base);

            if (result == -1) {
                throw new Exception("Socket closed.");
            }

            return result;
        }

        return -1;
    }

    void enqueueSctp(SctpMessageArgs request) {
        // Needs the association that runDtlsHandshake creates. Before that, and after close, the
        // field is null.
        sctpAssociation.send(request);
    }

    public void attachLocalListeners() {
        attachAllListeners(getLocalChannels());
    }

    /**
     * Each listener is built around this socket. attachChannel and attachAllListeners call this
     * method.
     */
    private void attachListeners(TransportCandidate candidate) {
        candidate.setCloseListener(new AddChannelCallback(this, this));
        candidate.setTunnel(new StartDtlsTunnel(this, this));
        candidate.setValidPairListener(new ValidPairListener(this, this));
        candidate.setFailureListener(new PairChangedCallback(this, this));
        candidate.setRemoteAddress(new SendRequestFilter(this, this));
        candidate.setRelayAddress(new ResponseSendFilter(this, this));
        candidate.setRelayChannel(new StunChannel(this, this));
        candidate.setChannel(new DatagramDispatchChannel(this, this));
        candidate.setOwner(new ReadyListener(this, this));
        candidate.setTransport(new PacketAcceptFilter(this, this));
        candidate.setSocket(new SocketListener(this, this));
    }

    public void setClosing(boolean closing) {
        // Setting the flag also updates the pruned flag on every local channel through
        // notifyChannels.
        this.closing = closing;
        notifyChannels();
    }

    public void setTerminated() {
        terminated = true;
    }

    void setReady(boolean ready) {
        this.ready = ready;
        notifyChannels();
    }

    void setLocalUfrag(String ufrag) {
        this.localUfrag = ufrag;
    }

    void setLocalPassword(String password) {
        this.localPassword = password;
    }

    void setRemoteHashName(String hashName) {
        this.remoteHashName = hashName;
    }

    void setRemoteFingerprint(String fingerprint) {
        this.remoteFingerprint = fingerprint;
    }

    public void setSrtpContext(SrtpContext context) {
        this.srtpContext = context;
    }

    private void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    void setMaxPacketSize(int maxPacketSize) {
        this.maxPacketSize = maxPacketSize;
    }

    void setDeadStreamTimer(app.Timer timer) {
        this.deadStreamTimer = timer;
    }

    void setCryptoSuiteSelected(app.Callback action) {
        this.cryptoSuiteSelected = action;
    }

    void setKeyExchangeTimer(app.Timer timer) {
        this.keyExchangeTimer = timer;
    }

    void setNegotiationTimer(app.Timer timer) {
        this.negotiationTimer = timer;
    }

    void setRtcpHandler(app.PacketHandler handler) {
        this.rtcpHandler = handler;
    }

    void setRtpHandler(app.PacketHandler handler) {
        this.rtpHandler = handler;
    }

    void setFailureTimer(app.Timer timer) {
        this.failureTimer = timer;
    }

    void setPacketFilter(app.ControlListener filter) {
        this.packetFilter = filter;
    }

    void setStunRequestHandler(app.PacketHandler sender) {
        this.stunRequestHandler = sender;
    }

    /**
     * These ICE setters push the new value to every local channel at once. The setters without
     * notifyChannels, such as those for localUfrag and the remote fingerprint, do not touch the
     * channels.
     */
    void setLocalIcePassword(String password) {
        this.localIcePassword = password;
        notifyChannels();
    }

    void setRemoteIcePassword(String password) {
        this.remoteIcePassword = password;
        notifyChannels();
    }

    void setRemoteIceUfrag(String remoteIceUfrag) {
        this.remoteIceUfrag = remoteIceUfrag;
        notifyChannels();
    }

    void setProtocol(BrokerOptions protocol) {
        this.protocol = protocol;
    }


    void setIceRole(IceRole iceRole) {
        this.iceRole = iceRole;
        notifyChannels();
    }

    void setSctpPort(int port) {
        this.sctpPort = port;
    }

    void setSctpMaxMessage(long maxMessage) {
        this.sctpMaxMessage = maxMessage;
    }

    /**
     * This value is used for both stream counts when the association is created, so it must be set
     * before the handshake finishes.
     */
    void setSctpStreams(int sctpStreams) {
        this.sctpStreams= sctpStreams;
    }

    void setSctpProtocol(String protocol) {
        this.sctpProtocol= protocol;
    }

    void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    void setAudioPending(boolean pending) {
        this.audioPending = pending;
    }

    void setVideoPending(boolean pending) {
        this.videoPending = pending;
    }

    void setDataPending(boolean pending) {
        this.dataPending = pending;
    }

    private void setRtcpInterval(long interval) {
        rtcpInterval = interval;
    }

    void setTieBreaker(long tieBreaker) {
        this.tieBreaker = tieBreaker;
        notifyChannels();
    }

    void setRtcpMux(boolean rtcpMux) {
        this.rtcpMux = rtcpMux;
    }

    void setLocalIceUfrag(String localIceUfrag) {
        this.localIceUfrag = localIceUfrag;
        notifyChannels();
    }

    private void setValidList(CheckList validList) {
        this.validList = validList;
    }

    /**
     * Only the call that finds the state Inactive moves it to Running and starts a worker. Any
     * later call returns, so the handshake runs at most once.
     */
    public void startDtls() {
        synchronized(stateLock) {
            DtlsState state = dtlsState;

            if (state == null ? state != DtlsState.Inactive : !state.equals(DtlsState.Inactive)) {
                return;
            }
            else {
                dtlsState = DtlsState.Running;
            }
        }

        worker = new app.TimerThread(new DtlsHandshakeCallback(this, this));
        // As a daemon, the worker does not keep the JVM running.
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public String toString() {
        // The string form is just the session id.
        return app.IntegerUtil.format(Integer.valueOf(getSessionId()));
    }

    /**
     * Pushes socket fields onto a channel: the local and remote ICE ufrag and password, the
     * tie-breaker, plus role, ready and closing.
     */
    private void handleRemoteChannel(TransportCandidate channel) {
        channel.setRole(getIceRole());
        channel.setLocalUfrag(getLocalIceUfrag());
        channel.setLocalPassword(getLocalIcePassword());
        channel.setRemoteUfrag(getRemoteIceUfrag());
        channel.setRemotePassword(getRemoteIcePassword());
        channel.setTieBreaker(getTieBreaker());
        channel.setReady(isReady());
        channel.setPruned(isClosing());
    }

    public void notifyChannels() {
        // Pushes values onto a snapshot of the local channels, so channelLock is not held while
        // the channel setters run.
        updateChannels(getLocalChannels());
    }

    private void updateChannels(TransportCandidate[] channels) {
        if (channels != null) {
            for (TransportCandidate channel : channels) {
                handleRemoteChannel(channel);
            }
        }
    }

    /**
     * Active makes this side the DTLS client and Passive the server. Other roles leave the current
     * choice unchanged.
     */
    public void setDtlsRole(SetupRole role) {
        if (role == null ? role == SetupRole.Active : role.equals(SetupRole.Active)) {
            isServer = false;
        }
        else if (role == null ? role == SetupRole.Passive : role.equals(SetupRole.Passive)) {
            isServer = true;
        }
    }

    /**
     * These static methods forward to private handlers, so code in the package holding a socket
     * reference can reach handlers that are not otherwise visible.
     */
    static void dispatchPeerClosed(TransportSocket socket, Object callback) {
        socket.onPeerClosed(callback);
    }

    static void dispatchOutgoingFlight(TransportSocket socket, byte[] packet) {
        socket.handleOutgoingFlight(packet);
    }

    static void dispatchNotifyPacket(TransportSocket socket, SctpPacketData data, int flags) {
        socket.notifyPacket(data, flags);
    }

    static TransportCandidate dispatchFindChannel(TransportSocket socket, String localAddr, int port) {
        return socket.findChannel(localAddr, port);
    }

    static CandidatePair dispatchFindPair(TransportSocket socket, CandidatePair pc) {
        return socket.findPair(pc);
    }

    static void dispatchAddValidPair(TransportSocket socket, CandidatePair pc) {
        socket.addValidPair(pc);
    }

    static void dispatchPairChanged(TransportSocket socket, CandidatePair pc) {
        socket.onPairChanged(pc);
    }

    static boolean dispatchAcceptRequest(TransportSocket socket, SendRequestArgs request) {
        return socket.acceptRequest(request);
    }

    static boolean dispatchAcceptResponse(TransportSocket socket, ResponseSendArgs response) {
        return socket.acceptResponse(response);
    }

    static boolean dispatchAcceptSend(TransportSocket socket, byte[] data, IpEndpoint local, IpEndpoint remote) {
        return socket.acceptSend(data, local, remote);
    }

    static void dispatchStunRequest(TransportSocket socket, StunMessage message, TransportCandidate channel, IpEndpoint remote) {
        socket.onStunRequest(message, channel, remote);
    }

    static void dispatchIncomingPacket(TransportSocket socket, byte[] packet, TransportCandidate channel, IpEndpoint remote) {
        socket.handleIncomingPacket(packet, channel, remote);
    }

    static void dispatchChannelAttached(TransportSocket socket, TransportCandidate channel) {
        socket.onChannelAttached(channel);
    }

    /**
     * Forwards a worker thread into runDtlsHandshake, which needs that thread for its begin and
     * end calls.
     */
    static void dispatchDtlsHandshake(TransportSocket socket, app.TimerThread thread) {
        socket.runDtlsHandshake(thread);
    }
}
