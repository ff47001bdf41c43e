/*
 * Keeps one link per peer ID and drives each link through setup, signalling and teardown. Both
 * linkPeer and a received offer go through createLink, which builds and initializes a link. Once
 * the link is ready, onLinkReady registers it in the links map, replays candidates that
 * addCandidate cached and calls the stored callback; initLink, used by the outgoing and incoming
 * paths, then starts a timeout timer and creates the offer or answer. Local descriptions and
 * candidates go out through the signal provider and to user listeners, and received answers are
 * applied with attachAnswerHandler. Failures, timeouts and the unlink methods lead into
 * disconnectPeer and removeLink, which unregister the link and raise the link-down event; three
 * locks guard the links map, the candidate cache and the timer map.
 */
package app.baselink;

import app.ArrayUtil;
import app.Callback;
import app.CastUtil;
import app.CollectionUtil;
import app.ControlListener;
import app.ErrorLog;
import app.IntegerUtil;
import app.LinkTimer;
import app.ListenerUtil;
import app.Log;
import app.RandomSource;
import app.StatisticsMap;
import app.StringUtil;
import app.ValueHolder;

/**
 * Manages links to multiple peers, one link per peer ID.
 */
public class Conference extends SessionBase {

    /**
     * Current signalling channel; when it is null, offers, answers and candidates are only raised
     * to local listeners. Replace it only through setSignalProvider so the two signal listeners
     * move with it.
     */
    private SignalProvider signalProvider;

    /**
     * Property key under which createLink parks the completion callback on a new link; onLinkReady
     * reads it once and then removes it.
     */
    private static String callbackKey
        = "fm.icelink.conference.callback";

    /**
     * Maps a peer ID to an ArrayList of candidates that arrived before that peer's link was
     * registered; guarded by candidateLock and emptied for a peer by onLinkReady.
     */
    private java.util.HashMap pendingCandidates;

    private Object candidateLock;

    /**
     * Maps a peer ID to its registered link, guarded by linksLock. A link enters only in
     * onLinkReady, after initialization, and leaves only in removeLink, so links still
     * initializing are invisible to getLink and to the maxLinks count.
     */
    private java.util.HashMap links
        = new java.util.HashMap();

    private Object linksLock = new Object();

    /**
     * Limit checked by createLink; zero or a negative value means no limit, because the check only
     * applies when the value is above 0.
     */
    private int maxLinks;

    /**
     * User listener chains for the public events, combined by ListenerUtil; each fire method
     * copies its field into a local before the null check and the invoke.
     */
    private Callback onLinkCandidate;

    /**
     * This field and the other five link handler fields are built once in the constructor and
     * shared by every link; attachLinkHandlers and detachLinkHandlers must use these same
     * instances, so replacing one while links exist would leave the old instance attached.
     */
    private Callback linkInitHandler;

    private Callback onLinkDown;

    private Callback linkErrorHandler;

    private Callback onLinkInit;

    private Callback onLinkOfferAnswer;

    private Callback onLinkReceiveRtcp;

    private Callback linkStateHandler;

    private Callback onLinkReceiveRtp;

    private Callback linkRemoveHandler;

    private Callback onLinkReceiveSctp;

    private Callback linkAddHandler;

    private Callback onLinkUp;

    private Callback linkOpenHandler;

    private Callback onUnhandledException;

    /**
     * Applies a remote description to the link through accept. A failure reaches onAcceptFailed
     * through LinkDownListener and disconnects the peer; success goes to callback, which is null
     * when an answer is applied to an outgoing link and a PeerAnswerHandler when an incoming offer
     * is applied.
     */
    private void attachAnswerHandler(
            LinkEventSource link,
            SessionDescription offerAnswer,
            Callback callback) {

        AcceptArgs offerAnswerHandler
            = new AcceptArgs(offerAnswer);
        offerAnswerHandler.setOnSuccess(callback);
        offerAnswerHandler.setOnFailure(
            new LinkDownListener(this, this));
        link.accept(offerAnswerHandler);
    }

    /**
     * Adds event listener for OnLinkCandidate event.
     */
    public void addOnLinkCandidate(Callback handler) {
        // ListenerUtil.add returns the combined chain, which replaces the field; the other add
        // methods follow the same pattern, and the remove methods mirror it with
        // ListenerUtil.remove.
        onLinkCandidate = (Callback)ListenerUtil.add(onLinkCandidate, handler);
    }

    /**
     * Adds event listener for OnLinkDown event.
     */
    public void addOnLinkDown(Callback handler) {
        onLinkDown = (Callback)ListenerUtil.add(onLinkDown, handler);
    }

    /**
     * Adds event listener for OnLinkInit event.
     */
    public void addOnLinkInit(Callback handler) {
        onLinkInit = (Callback)ListenerUtil.add(onLinkInit, handler);
    }

    /**
     * Adds event listener for OnLinkOfferAnswer event.
     */
    public void addOnLinkOfferAnswer(Callback handler) {
        onLinkOfferAnswer = (Callback)ListenerUtil.add(onLinkOfferAnswer, handler);
    }

    /**
     * Adds event listener for OnLinkReceiveRtcp event.
     */
    public void addOnLinkReceiveRtcp(Callback handler) {
        onLinkReceiveRtcp = (Callback)ListenerUtil.add(onLinkReceiveRtcp, handler);
    }

    /**
     * Adds event listener for OnLinkReceiveRtp event.
     */
    public void addOnLinkReceiveRtp(Callback handler) {
        onLinkReceiveRtp = (Callback)ListenerUtil.add(onLinkReceiveRtp, handler);
    }

    /**
     * Adds event listener for OnLinkReceiveSctp event.
     */
    void addOnLinkReceiveSctp(Callback handler) {
        onLinkReceiveSctp = (Callback)ListenerUtil.add(onLinkReceiveSctp, handler);
    }

    /**
     * Adds event listener for OnLinkUp event.
     */
    public void addOnLinkUp(Callback handler) {
        onLinkUp = (Callback)ListenerUtil.add(onLinkUp, handler);
    }

    /**
     * Adds event listener for OnUnhandledException event.
     */
    public void addOnUnhandledException(Callback handler) {
        onUnhandledException = (Callback)ListenerUtil.add(onUnhandledException, handler);
    }

    /**
     * Property keys that carry the peer ID and peer state on a link from createLink until
     * onLinkReady copies them into the link's own peer fields.
     */
    private static String peerIdKey
        = "fm.icelink.conference.peerId";

    private static String peerStateKey
        = "fm.icelink.conference.peerState";

    /**
     * Read by createLink for each new link, so a change affects only links created afterwards.
     */
    private boolean shuffleEnabled;

    /**
     * Creates the link's timeout timer, wired to TimeoutListener, and records it by peer ID under
     * timeoutLock; initLink starts it, and onLinkUp or disconnectPeer take it out of the map.
     */
    private LinkTimer createTimeoutHandle(
            LinkEventSource link) {

        LinkTimer result = new LinkTimer(
            new TimeoutListener(this, this),
            link);

        // need to remember this handle
        synchronized (timeoutLock) {
            // A second timer for the same peer ID overwrites the first one in the map.
            CollectionUtil.getMap(timeoutHandles).put(link.getPeerId(), result);
        }

        return result;
    }

    /**
     * Subscribes the shared handlers to the link's events; the pairing of handler to event here
     * must match detachLinkHandlers exactly, or removeLink leaves a handler attached.
     */
    private void attachLinkHandlers(LinkEventSource link) {

        link.addOnCandidate(linkInitHandler);

        link.addOnUp(linkOpenHandler);

        link.addOnReceiveRtp(linkRemoveHandler);

        link.addOnReceiveSctp(linkAddHandler);

        link.addOnReceiveRtcp(linkStateHandler);

        link.addOnDown(linkErrorHandler);
    }

    /**
     * Reads the field once so both registrations go to the same provider; when it is null there is
     * nothing to attach.
     */
    private void attachSignalHandlers() {
        SignalProvider signalProvider = this.signalProvider;
        if (signalProvider != null) {
            signalProvider.addOnReceiveOfferAnswer(
                answerHandler);
            signalProvider.addOnOfferAnswerReceived(
                offerHandler);
        }
    }

    /**
     * Runs under linksLock: it drops any existing link for the peer, checks the limit, then builds
     * and initializes a new link whose completion continues in onLinkReady. The old link is
     * removed before the count check, so relinking a peer does not count against the limit. With
     * maxLinks 2 and links for a and b, createLink for a replaces a, while createLink for c leaves
     * link null. disconnectPeer re-enters linksLock here, which Java monitors allow, so the
     * link-down listeners run while the lock is held.
     */
    private void createLink(String peerId, Object peerState, ControlListener callback, Object state) {
        LinkEventSource link = null;
        synchronized (linksLock) {
            if (links.containsKey(peerId)) {
                String reason = "Peer is reconnecting.";
                // The final true becomes the link-down event's new-offer flag, and the old link is
                // closed because silent is false.
                disconnectPeer(peerId, new Exception(reason), reason, false, false, false, false, false, true);
            }
            if (getMaxLinks() > 0 && CollectionUtil.getCount(links) >= getMaxLinks()) {
                // max links reached
            }
            else {
                // The link is not yet in links, so getLink, hasLink and addCandidate see no link
                // for this peer until onLinkReady registers it.
                link = new LinkEventSource();
                if (peerId != null) {
                    link.setProperty(peerIdKey, peerId);
                }
                if (peerState != null) {
                    link.setProperty(peerStateKey, peerState);
                }
                link.setProperty(callbackKey, callback);
                if (state != null) {
                    // For incoming links this is the received offer, which is passed back to the
                    // callback; outgoing links pass null and store nothing.
                    link.setProperty(stateKey, state);
                }

                String[] urls = null;
                String[] usernames = null;
                String[] passwords = null;
                String[] tokens = null;
                // Builds four parallel arrays as long as the server address list; a missing or
                // short username, password or token list yields empty strings at the missing
                // positions. For example, addresses [s1, s2] with usernames [u1] give u1 and then
                // an empty string. Without server addresses all four arrays stay null.
                if (super.getServerAddresses() != null) {
                    urls = new String[ArrayUtil.getLength(super.getServerAddresses())];
                    usernames = new String[ArrayUtil.getLength(super.getServerAddresses())];
                    passwords = new String[ArrayUtil.getLength(super.getServerAddresses())];
                    tokens = new String[ArrayUtil.getLength(super.getServerAddresses())];
                    for (int i = 0; i < ArrayUtil.getLength(urls); i++) {
                        urls[i] = super.getServerAddresses()[i];
                        usernames[i] = super.getServerUsernames() != null && i < ArrayUtil.getLength(super.getServerUsernames()) ? super.getServerUsernames()[i] : "";
                        passwords[i] = super.getServerPasswords() != null && i < ArrayUtil.getLength(super.getServerPasswords()) ? super.getServerPasswords()[i] : "";
                        tokens[i] = super.getServerTokens() != null && i < ArrayUtil.getLength(super.getServerTokens()) ? super.getServerTokens()[i] : "";
                    }
                    // Shuffles in the Fisher–Yates pattern, from the last index down to 1, and
                    // applies each swap to all four arrays so every address keeps its own
                    // credentials and token.
                    if (isShuffleEnabled() && ArrayUtil.getLength(urls) > 1) {
                        for (int oldIndex = ArrayUtil.getLength(urls) - 1; oldIndex > 0; --oldIndex) {
                            int newIndex = RandomSource.nextInt(oldIndex + 1);
                            String old = urls[oldIndex];
                            urls[oldIndex] = urls[newIndex];
                            urls[newIndex] = old;
                            old = usernames[oldIndex];
                            usernames[oldIndex] = usernames[newIndex];
                            usernames[newIndex] = old;
                            old = passwords[oldIndex];
                            passwords[oldIndex] = passwords[newIndex];
                            passwords[newIndex] = old;
                            old = tokens[oldIndex];
                            tokens[oldIndex] = tokens[newIndex];
                            tokens[newIndex] = old;
                        }
                    }
                }

                // Completion goes to LinkReadyHandler; registration, candidate replay and the
                // callback wait for onLinkReady.
                link.setSession((SessionBase)this);
                link.initialize(
                    urls,
                    usernames,
                    passwords,
                    tokens,
                    super.getMediaStreams(),
                    new LinkReadyHandler(this, this));
            }
        }
        // raise this outside of the synchronized block
        if (link == null) {
            // Reached only when the limit blocked creation, so the callback gets a null link and
            // the original state; on success the callback is called from onLinkReady instead.
            callback.complete(link, state);
        }
    }

    /**
     * Creates a conference with a single server address built from the
     * specified IP and port, and the specified media description.
     */
    public Conference(String ip, int port, MediaDescription media) {
        // Formats the address as ip:port, so port 3478 yields an address ending in :3478.
        this(new String[] { StringUtil.format("{0}:{1}", ip, IntegerUtil.toString(port)) }, new MediaDescription[] { media });
    }

    /**
     * Creates a conference with the specified server addresses and media
     * descriptions. Audio media are ordered first, then video, then all
     * other media.
     */
    public Conference(String[] uris, MediaDescription[] medias) {
        super();
        pendingCandidates = new java.util.HashMap();
        candidateLock = new Object();
        timeoutHandles = new java.util.HashMap();
        timeoutLock = new Object();
        super.setServerAddresses(uris);

        // audio first, then video, then all other media
        java.util.ArrayList listMedias = new java.util.ArrayList();
        // Orders the media stably within each group: for example, [video V, data D, audio A]
        // becomes [A, V, D]. A media whose type is null matches neither Audio nor Video, so it
        // goes to the last group. A media listed twice is kept twice, and a null medias array
        // throws.
        MediaType[] preferedOrder = new MediaType[] { MediaType.Audio, MediaType.Video };
        for (MediaType preferedType : preferedOrder) {
            for (MediaDescription media : medias) {
                if (media.getType() == null ? media.getType() == preferedType : media.getType().equals(preferedType)) {
                    listMedias.add(media);
                }
            }
        }
        for (MediaDescription media : medias) {
            if (!(media.getType() == null ? media.getType() == preferedOrder[0] : media.getType().equals(preferedOrder[0])) && !(media.getType() == null ? media.getType() == preferedOrder[1] : media.getType().equals(preferedOrder[1]))) {
                listMedias.add(media);
            }
        }

        super.setMediaStreams(
            (MediaDescription[])listMedias.toArray(new MediaDescription[0]));

        // Default connection timeout of 30 seconds; setTimeout can change it for links initialized
        // afterwards.
        setTimeout(30000);

        linkInitHandler
            = new LinkInitListener(this, this);

        linkOpenHandler
            = new LinkOpenListener(this, this);

        linkErrorHandler
            = new LinkErrorListener(this, this);

        linkRemoveHandler
            = new LinkRemoveListener(this, this);

        linkStateHandler
            = new LinkStateListener(this, this);

        linkAddHandler
            = new LinkAddListener(this, this);

        // The two signal listeners exist from construction, so setSignalProvider can attach them
        // at any time. answerHandler goes on the provider's receive-offer-answer event and
        // offerHandler on its offer-answer-received event.
        answerHandler
            = new OfferAnswerListener(this, this);

        offerHandler
            = new AnswerListener(this, this);
    }

    /**
     * Creates a conference with the specified server addresses and media
     * description.
     */
    public Conference(String[] uriArray, MediaDescription media) {
        this(uriArray, new MediaDescription[] { media });
    }

    /**
     * Creates a conference without server addresses and with the specified
     * media description.
     */
    public Conference(MediaDescription media) {
        this(new String[0], new MediaDescription[] { media });
    }

    /**
     * Creates a conference with the specified server address and media
     * description.
     */
    public Conference(String uri, MediaDescription media) {
        this(new String[] { uri }, new MediaDescription[] { media });
    }

    /**
     * Creates a conference with the specified server address and media
     * descriptions.
     */
    public Conference(String uri, MediaDescription[] medias) {
        this(new String[] { uri }, medias);
    }

    /**
     * Creates a conference without server addresses and with the specified
     * media descriptions.
     */
    public Conference(MediaDescription[] medias) {
        this(new String[0], medias);
    }

    /**
     * Creates a conference with a single server address built from the
     * specified IP and port, and the specified media descriptions.
     */
    public Conference(String ip, int port, MediaDescription[] medias) {
        this(new String[] { StringUtil.format("{0}:{1}", ip, IntegerUtil.toString(port)) }, medias);
    }

    /**
     * Starts the timeout timer before asking for the local description, so the timeout covers
     * offer or answer creation, signalling and connection. A negative timeout is only logged here
     * and is still passed to start. The link-init event fires after createOffer or createAnswer
     * has been called, with initiator true for the outgoing side.
     */
    private void initLink(LinkEventSource link, boolean offer) {

        LinkTimer linkTimer = createTimeoutHandle(link);
        if (getTimeout() < 0) {
            Log.info("Conference timeout disabled. Link will not time out.");
        }
        linkTimer.start(getTimeout());

        CreateArgs args = new CreateArgs();

        args.setOnFailure(
            new OfferAnswerFailedHandler(this, this));

        args.setOnSuccess(
            new OfferAnswerCreatedHandler(this, this));

        if (offer) {
            // Success is reported to OfferAnswerCreatedHandler. Failure goes to OfferAnswerFailedHandler, which
            // disconnects the peer.
            link.createOffer(args);
        }
        else {
            link.createAnswer(args);
        }

        InitEvent initEvent = new InitEvent();
        initEvent.setLink(link);
        initEvent.setInitiator(offer);
        fireLinkInit(initEvent);
    }

    private void initIncomingLink(
            LinkEventSource link) {

        initLink(link, false);
    }

    private void initOutgoingLink(
            LinkEventSource link) {

        initLink(link, true);
    }

    /**
     * Mirror of attachLinkHandlers; removeLink calls it before close, so events raised while the
     * link closes no longer reach this conference.
     */
    private void detachLinkHandlers(LinkEventSource link) {

        link.removeOnCandidate(linkInitHandler);

        link.removeOnUp(linkOpenHandler);

        link.removeOnReceiveRtp(linkRemoveHandler);

        link.removeOnReceiveSctp(linkAddHandler);

        link.removeOnReceiveRtcp(linkStateHandler);

        link.removeOnDown(linkErrorHandler);
    }

    /**
     * Called before the provider field changes, so the listeners come off the provider they were
     * attached to.
     */
    private void detachSignalHandlers() {
        SignalProvider signalProvider = this.signalProvider;
        if (signalProvider != null) {
            signalProvider.removeOnReceiveOfferAnswer(
                answerHandler);
            signalProvider.removeOnOfferAnswerReceived(
                offerHandler);
        }
    }

    /**
     * Takes the peer's timer out of the map and then removes the link. The nine arguments pass
     * positionally to removeLink, where the last four become the event's switching-roles,
     * dead-stream, relay-failure and new-offer flags. Returns true when the link was removed or
     * when the timer check ended the call, and false when no link exists for the peer.
     */
    private boolean disconnectPeer(String peerId, Exception exception, String detail, boolean timeout, boolean silent, boolean forwardClose, boolean dispose, boolean reoffer, boolean reanswer) {
        LinkTimer linkTimer = getTimeoutHandle(peerId);
        if (linkTimer != null) {
            removeTimeoutHandle(peerId);
            // For a call that is not a timeout, a false result from stop() ends the call with true
            // and leaves the link registered. The timeout path passes timeout true and skips this
            // check.
            if (!timeout && !linkTimer.stop()) {
                return true;
            }
            return removeLink(peerId, exception, detail, timeout, silent, forwardClose, dispose, reoffer, reanswer);
        }
        else {
            return removeLink(peerId, exception, detail, timeout, silent, forwardClose, dispose, reoffer, reanswer);
        }
    }

    /**
     * Gets a linked peer connection by their peer ID.
     */
    public LinkEventSource getLink(String peerId) {
        // The output of tryGetValue is discarded when it reports a miss, so an absent peer yields
        // null.
        ValueHolder linkVH;
        synchronized (linksLock) {
            linkVH = new ValueHolder(null);
            boolean retval =
                CollectionUtil.tryGetValue(
                    links,
                    peerId,
                    linkVH);
            LinkEventSource result
                = (LinkEventSource)linkVH.getValue();

            if (!retval) {
                result = null;
            }
            return result;
        }
    }

    /**
     * Gets an array of linked peer connections.
     */
    public LinkEventSource[] getLinks() {
        // Copies the values under linksLock and returns an array snapshot, so callers can iterate
        // without the lock while links come and go.
        java.util.ArrayList listLinks
            = new java.util.ArrayList();

        synchronized (linksLock) {
            for (LinkEventSource link : (java.util.Collection<LinkEventSource>)CollectionUtil.getValues(links)) {
                listLinks.add(link);
            }
        }

        return (LinkEventSource[])listLinks.toArray(new LinkEventSource[0]);
    }

    /**
     * Gets the maximum number of peer connections to link with.
     */
    public int getMaxLinks() {
        return maxLinks;
    }

    /**
     * Gets a list of peer IDs for connected peers.
     */
    public String[] getPeerIds() {
        // Built from a getLinks snapshot; the order follows HashMap iteration, which is not
        // guaranteed to be stable between calls.
        java.util.ArrayList listPeerIds
            = new java.util.ArrayList();

        LinkEventSource[] linkArray
            = getLinks();

        for (LinkEventSource link : linkArray) {
            listPeerIds.add(link.getPeerId());
        }

        return (String[])listPeerIds.toArray(new String[0]);
    }

    /**
     * Gets the peer state of the link to the specified peer ID, or null if
     * there is no such link.
     */
    public Object getPeerData(String peerId) {
        LinkEventSource link = getLink(peerId);
        if (link == null) {
            return null;
        }
        else {
            return link.getPeerState();
        }
    }

    /**
     * Gets a map of peer IDs to the peer state of their links.
     */
    public java.util.HashMap getPeerDataMap() {
        // A fresh map on each call, built from a snapshot, so changing it does not affect the
        // links.
        java.util.HashMap map
            = new java.util.HashMap();

        LinkEventSource[] links = getLinks();
        for (LinkEventSource link : links) {
            CollectionUtil.getMap(map).put(link.getPeerId(), link.getPeerState());
        }

        return map;
    }

    /**
     * Determines whether the list of servers is randomly shuffled before
     * being passed to a new link.
     */
    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }

    /**
     * Gets the signal provider used to send offers, answers and candidates.
     */
    public SignalProvider getSignalProvider() {
        return signalProvider;
    }

    /**
     * Read by initLink at the moment each link starts its timer.
     */
    private int timeout;

    /**
     * Maps a peer ID to its LinkTimer, guarded by timeoutLock; createTimeoutHandle adds entries,
     * and onLinkUp and disconnectPeer drop them.
     */
    private java.util.HashMap timeoutHandles;

    private Object timeoutLock;

    /**
     * Gets the number of milliseconds the client will wait for each link
     * connection attempt to complete. A value less than 0 disables the
     * timeout.
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Same lookup pattern as getLink, on the timer map under timeoutLock.
     */
    private LinkTimer getTimeoutHandle(String peerId) {
        ValueHolder linkTimerVH;
        synchronized (timeoutLock) {
            linkTimerVH = new ValueHolder(null);
            boolean retval =
                CollectionUtil.tryGetValue(
                    timeoutHandles,
                    peerId,
                    linkTimerVH);
            LinkTimer result
                = (LinkTimer)linkTimerVH.getValue();

            if (!retval) {
                result = null;
            }
            return result;
        }
    }

    /**
     * Determines whether a client is connected with the specified peer.
     */
    public boolean hasLink(String peerId) {

        // True only for registered links; a peer whose link is still initializing reports false.
        LinkEventSource link = getLink(peerId);

        return link != null;
    }

    /**
     * Links to the specified peer without peer state.
     */
    public void link(String peerId) {
        linkPeer(peerId, null);
    }

    /**
     * Creates a link to the specified peer with the specified peer state.
     */
    public void linkPeer(String peerId, Object peerState) {
        // Outgoing path: the callback gets the ready link, or null if the limit was hit, and no
        // state.
        createLink(peerId, peerState, new OutgoingLinkStarter(this, this), null);
    }

    /**
     * Receives the (link, state) pair that a createLink callback gets. A null link, meaning the
     * limit was reached, starts nothing, and state is unused.
     */
    void startLinkIfExists(LinkEventSource link, Object state) {

        if (link != null) {

            initOutgoingLink(link);
        }
    }

    /**
     * A failure to apply a remote description leads to a plain disconnect that is not silent, so
     * removeLink closes the link.
     */
    void onAcceptFailed(AcceptFailedEvent acceptFailedEvent) {
        disconnectPeer(acceptFailedEvent.getLink().getPeerId(), acceptFailedEvent.getException(), null, false, false, false, false, false, false);
    }

    /**
     * Same handling for a failure to create the local offer or answer.
     */
    void onCreateFailed(CreateFailedEvent createFailedEvent) {
        disconnectPeer(createFailedEvent.getLink().getPeerId(), createFailedEvent.getException(), null, false, false, false, false, false, false);
    }

    /**
     * Sends the new local description out and raises it locally; raiseLinkOfferAnswer catches
     * failures in each of its stages, and this outer catch logs anything that still escapes.
     */
    void onOfferAnswerCreated(LocalDescriptionEvent localDescriptionEvent) {

        try {
            raiseLinkOfferAnswer(
                localDescriptionEvent.getLink(),
                localDescriptionEvent.getOfferAnswer());
        }
        catch (Exception ex) {
            Log.error(
                "Could not raise created offer/answer.",
                ex);
        }
    }

    /**
     * Finishes a link that createLink initialized. It copies the peer ID and state from the
     * properties into the link, subscribes the handlers, registers the link, replays cached
     * candidates, and then calls the stored callback. Handlers are attached before registration,
     * so the link is fully wired by the time other threads can find it through getLink.
     */
    void onLinkReady(
            LinkEventSource link) {

        String peerId = (String)CastUtil.cast(link.getProperty(peerIdKey), String.class);

        Object peerState = link.getProperty(peerStateKey);

        ControlListener callback
            = (ControlListener)link.getProperty(callbackKey);
        // The callback is taken only once; the state property stays on the link.
        link.removeProperty(callbackKey);
        Object state = link.getProperty(stateKey);

        link.setPeerId(peerId);
        link.setPeerState(peerState);
        link.setConnection(this);

        attachLinkHandlers(link);

        synchronized (linksLock) {
            // Keyed by the copied peer ID; an entry already present for that key is overwritten.
            CollectionUtil.getMap(links).put(link.getPeerId(), link);
        }

        java.util.ArrayList pendingCandidateArray
            = null;
        synchronized (candidateLock) {
            ValueHolder vh = new ValueHolder(null);
            boolean exists = CollectionUtil.tryGetValue(pendingCandidates, link.getPeerId(), vh);
            pendingCandidateArray = (java.util.ArrayList)vh.getValue();
            if (!exists) {
                pendingCandidateArray = null;
            }
            CollectionUtil.remove(pendingCandidates, link.getPeerId());
        }
        // The cached list, taken out under candidateLock, is replayed outside it. addCandidate
        // looks for the link again under that lock, and the link is now registered, so no
        // candidate is cached after this.
        if (pendingCandidateArray != null) {
            for (Candidate candidate : (java.util.ArrayList<Candidate>)pendingCandidateArray) {
                addCandidate(candidate, link.getPeerId());
            }
        }
        // The outgoing or incoming continuation runs only after registration and candidate replay.
        callback.complete(link, state);
    }

    /**
     * Unregisters the link, detaches its handlers, closes it unless silent is set, and then raises
     * the link-down event with the given flags. Returns false without raising anything when the
     * peer has no link. The event runs outside linksLock unless the caller already holds the lock,
     * as createLink does.
     */
    private boolean removeLink(String peerId, Exception exception, String detail, boolean timedOut, boolean silent, boolean forwardClose, boolean force, boolean offerInviteAccept, boolean answerInviteAccept) {
        LinkEventSource link = getLink(peerId);
        if (link == null) {
            return false;
        }

        synchronized (this.linksLock) {
            CollectionUtil.remove(this.links, peerId);
        }

        detachLinkHandlers(link);

        // Silent callers, such as raiseLinkDown for a link that is already down, skip close.
        if (!silent) {
            CloseArgs closeArgs = new CloseArgs(detail);
            link.close(closeArgs);
        }

        ConnectionState disconnectEvent
            = new ConnectionState();
        disconnectEvent.setLink(link);
        disconnectEvent.setException(exception);
        disconnectEvent.setReason(detail);
        disconnectEvent.setTimedOut(timedOut);
        // The parameter names differ from the event flags: forwardClose sets switching roles,
        // force sets dead stream, offerInviteAccept sets relay failure, and answerInviteAccept
        // sets new offer received.
        disconnectEvent.setSwitchingRoles(forwardClose);
        disconnectEvent.setDeadStreamDetected(force);
        disconnectEvent.setRelayFailureDetected(offerInviteAccept);
        disconnectEvent.setNewOfferReceived(answerInviteAccept);
        fireLinkDown(disconnectEvent);

        return true;
    }

    /**
     * Catches anything that fireLinkCandidate lets through and only logs it.
     */
    void raiseLinkCandidate(Document document) {

        try {
            fireLinkCandidate(document);
        }
        catch (Exception ex) {
            Log.error(
                "Could not raise link candidate.",
                ex);
        }
    }

    /**
     * Handles a link that reports itself down. Silent is true, so the link is not closed again,
     * and the event's four flags are carried into the new link-down event; timed out is passed as
     * false.
     */
    void raiseLinkDown(ConnectionState disconnectEvent) {
        disconnectPeer(disconnectEvent.getLink().getPeerId(), disconnectEvent.getException(), disconnectEvent.getReason(), false, true, disconnectEvent.isSwitchingRoles(), disconnectEvent.isDeadStreamDetected(), disconnectEvent.isRelayFailureDetected(), disconnectEvent.isNewOfferReceived());
    }

    /**
     * Same wrapper pattern as raiseLinkCandidate, for RTCP; the RTP and SCTP variants below match
     * it.
     */
    void raiseLinkReceiveRtcp(ReceiveRtcpEvent rtcpEvent) {

        try {
            fireLinkReceiveRtcp(rtcpEvent);
        }
        catch (Exception ex) {
            Log.error(
                "Could not raise link-received RTCP packets.",
                ex);
        }
    }

    void raiseLinkReceiveRtp(ReceiveRtpEvent rtpEvent) {

        try {
            fireLinkReceiveRtp(rtpEvent);
        }
        catch (Exception ex) {
            Log.error(
                "Could not raise link-received RTP packets.",
                ex);
        }
    }

    void raiseLinkReceiveSctp(ReceiveSctpEvent sctpEvent) {

        try {
            fireLinkReceiveSctp(sctpEvent);
        }
        catch (Exception ex) {
            Log.error(
                "Could not raise link-received SCTP packets.",
                ex);
        }
    }

    /**
     * Fires link-up only if the peer still has a timer and stop() succeeds; if stop() fails, the
     * link is closed with closeDefault. If no timer remains, because disconnectPeer or an earlier
     * onLinkUp removed it, the call does nothing.
     */
    void onLinkUp(Ack ack) {
        LinkTimer linkTimer = getTimeoutHandle(ack.getLink().getPeerId());
        if (linkTimer != null) {
            removeTimeoutHandle(ack.getLink().getPeerId());
            if (linkTimer.stop()) {
                fireLinkUp(ack);
            }
            else {
                ack.getLink().closeDefault();
            }
        }
    }

    /**
     * Entry point for AnswerListener; there is no peer data, so handleOfferAnswer receives null.
     */
    void onOfferAnswer(OfferAnswerReceivedEvent offerAnswerEvent) {

        receiveOfferAnswer(
            offerAnswerEvent.getOfferAnswer(),
            offerAnswerEvent.getPeerId());
    }

    /**
     * Entry point for OfferAnswerListener, which carries the sender's peer data into
     * handleOfferAnswer.
     */
    void onOfferAnswerReceived(ReceiveOfferAnswerEvent offerAnswerReceivedEvent) {

        handleOfferAnswer(
            offerAnswerReceivedEvent.getOfferAnswer(),
            offerAnswerReceivedEvent.getPeerId(),
            offerAnswerReceivedEvent.getPeerData());
    }

    /**
     * Sends the candidate through the signal provider and then raises it to local listeners. Each
     * stage has its own catch, so a failed send still reaches the listeners. A failure goes to
     * onUnhandledException and is written to ErrorLog only when that listener does not mark it
     * handled.
     */
    private void fireLinkCandidate(Document document) {

        if (getSignalProvider() != null) {
            try {
                CandidateRequest offerAnswerRequest
                    = new CandidateRequest();
                offerAnswerRequest.setCandidate(
                    document.getContent());
                offerAnswerRequest.setPeerId(
                    document.getLink().getPeerId());
                offerAnswerRequest.setPeerState(
                    document.getLink().getPeerState());

               getSignalProvider().sendCandidate(
                   offerAnswerRequest);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "SignalProvider -> SendCandidate");
                }
            }
        }

        // The conference and context are set even when no listener is present.
        document.setConference(this);
        document.setContext(super.getContext());

        Callback handler = onLinkCandidate;
        if (handler != null) {
            try {
                handler.invoke(document);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "Conference -> OnLinkCandidate");
                }
            }
        }
    }

    /**
     * Stamps the event with this conference and the context, then runs the listener chain with the
     * same unhandled-exception fallback; fireLinkInit and the receive and up variants below follow
     * this shape.
     */
    private void fireLinkDown(ConnectionState connectionState) {

        connectionState.setConference(this);
        connectionState.setContext(super.getContext());

        Callback handler = onLinkDown;
        if (handler != null) {
            try {
                handler.invoke(connectionState);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "Conference -> OnLinkDown");
                }
            }
        }
    }

    private void fireLinkInit(InitEvent initEvent) {
        initEvent.setConference(this);
        initEvent.setContext(super.getContext());

        Callback handler = onLinkInit;
        if (handler != null) {
            try {
                handler.invoke(initEvent);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "Conference -> OnLinkInit");
                }
            }
        }
    }

    /**
     * Same two stages as fireLinkCandidate, for a local offer or answer; the local event object is
     * built only when a listener is registered.
     */
    private void raiseLinkOfferAnswer(LinkEventSource link, SessionDescription offerAnswer) {

        if (getSignalProvider() != null) {
            try {
                OfferAnswerRequest offerAnswerRequest
                    = new OfferAnswerRequest();
                offerAnswerRequest.setOfferAnswer(offerAnswer);
                offerAnswerRequest.setPeerId(link.getPeerId());
                offerAnswerRequest.setPeerState(link.getPeerState());
                getSignalProvider().sendOfferAnswer(offerAnswerRequest);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "SignalProvider -> SendOfferAnswer");
                }
            }
        }

        Callback handler = onLinkOfferAnswer;
        if (handler != null) {
            try {
                OfferAnswerEvent offerAnswerEvent
                    = new OfferAnswerEvent();

                offerAnswerEvent.setConference(this);

                offerAnswerEvent.setLink(link);

                offerAnswerEvent.setOfferAnswer(offerAnswer);

                offerAnswerEvent.setContext(super.getContext());

                handler.invoke(offerAnswerEvent);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "Conference -> OnLinkOfferAnswer");
                }
            }
        }
    }

    private void fireLinkReceiveRtcp(ReceiveRtcpEvent rtcpEvent) {

        rtcpEvent.setConference(this);

        rtcpEvent.setContext(super.getContext());

        Callback handler = onLinkReceiveRtcp;
        if (handler != null) {
            try {
                handler.invoke(rtcpEvent);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "Conference -> OnLinkReceiveRTCP");
                }
            }
        }
    }

    private void fireLinkReceiveRtp(ReceiveRtpEvent rtpEvent) {

        rtpEvent.setConference(this);

        rtpEvent.setContext(super.getContext());

        Callback handler = onLinkReceiveRtp;
        if (handler != null) {
            try {
                handler.invoke(rtpEvent);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "Conference -> OnLinkReceiveRTP");
                }
            }
        }
    }

    private void fireLinkReceiveSctp(ReceiveSctpEvent sctpEvent) {

        sctpEvent.setConference(this);

        sctpEvent.setContext(super.getContext());

        Callback handler = onLinkReceiveSctp;
        if (handler != null) {
            try {
                handler.invoke(sctpEvent);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "Conference -> OnLinkReceiveSCTP");
                }
            }
        }
    }

    private void fireLinkUp(Ack ack) {

        ack.setConference(this);

        ack.setContext(super.getContext());

        Callback handler = onLinkUp;
        if (handler != null) {
            try {
                handler.invoke(ack);
            }
            catch (Exception ex) {
                if (!fireUnhandledException(ex)) {
                    ErrorLog.log(
                        ex,
                        "Conference -> OnLinkUp");
                }
            }
        }
    }

    /**
     * Returns whether the user marked the exception handled; with no listener it returns false,
     * which tells the caller to log the exception. If the listener itself throws, that exception
     * is logged and the flag as it stood is still returned.
     */
    private boolean fireUnhandledException(
            Exception e) {

        Callback handler = onUnhandledException;
        if (handler != null) {
            UnhandledExceptionEvent conferenceUnhandledExceptionEvent
                = new UnhandledExceptionEvent();

            conferenceUnhandledExceptionEvent.setException(e);

            try {
                handler.invoke(conferenceUnhandledExceptionEvent);
            }
            catch (Exception ex) {
                ErrorLog.log(
                    ex,
                    "Conference -> OnUnhandledException");
            }

            return conferenceUnhandledExceptionEvent.isHandled();
        }

        return false;
    }

    /**
     * Property key for the state passed to createLink; onLinkReady reads it and passes it to the
     * callback.
     */
    private static String stateKey
        = "fm.icelink.conference.state";

    private Callback answerHandler;

    private Callback offerHandler;

    /**
     * Adds a candidate for the specified peer. If no link to the peer exists
     * yet, the candidate is cached until the link is ready.
     */
    public void addCandidate(Candidate candidate, String peerId) {
        // Checks without the lock first, then looks again under candidateLock. onLinkReady
        // registers the link before it takes candidateLock to drain the cache. So either this
        // second lookup sees the link, or the candidate is cached before the drain and replayed by
        // it, and no candidate is left behind. Example: a candidate for peer p that arrives while
        // p's link initializes is cached, then passed to link.addCandidate when onLinkReady
        // replays the list.
        LinkEventSource link = getLink(peerId);
        if (link == null) {
            synchronized (candidateLock) {
                link = getLink(peerId);
                if (link == null) {
                    ValueHolder vh = new ValueHolder(null);
                    boolean exists = CollectionUtil.tryGetValue(pendingCandidates, peerId, vh);
                    java.util.ArrayList pendingCandidateArray = (java.util.ArrayList)vh.getValue();
                    if (!exists) {
                        pendingCandidateArray = new java.util.ArrayList();
                        CollectionUtil.getMap(pendingCandidates).put(peerId, pendingCandidateArray);
                    }
                    // Duplicates are kept and replayed in arrival order.
                    pendingCandidateArray.add(candidate);
                }
            }
        }
        if (link == null) {
            Log.debug(
                "Candidate cached for future link that does not yet exist.");
        }
        else {
            link.addCandidate(candidate);
        }
    }

    /**
     * Handles an offer or answer received from the specified peer, with the
     * specified peer data.
     */
    public void handleOfferAnswer(SessionDescription offerAnswer, String peerId, Object peerData) {
        // An offer with no link creates an answering link. An offer while this side is answering
        // an earlier link drops that link with the new-offer flag and answers afresh. An offer
        // while this side is also offering is settled by the tie breakers. An answer is applied to
        // the existing link.
        LinkEventSource link = getLink(peerId);
        // we received an offer
        if (offerAnswer.isOffer()) {
            if (link != null) {
                if (!link.isOffer()) {
                    disconnectPeer(peerId, new Exception("Peer is offering new link."), null, false, false, false, false, false, true);
                }
                else {
                    // resolve role conflict deterministically
                    if (offerAnswer.getTieBreaker() == null
                            || link.getLinkId().compareTo(offerAnswer.getTieBreaker()) <= 0) {

                        // The remote tie breaker is missing, or the local link ID sorts at or
                        // before it. With local link ID a and remote b, a.compareTo(b) is
                        // negative, so this side closes its own offer with the switching-roles
                        // flag and answers. With local b and remote a, the remote offer is ignored
                        // below.
                        disconnectPeer(peerId, new Exception("Multiple offers detected. Switching to answering role."), null, false, false, true, false, false, false);
                    }
                    else {
                        // ignore offer.
                        return;
                    }
                }
            }
            // The offer travels as createLink's state, so the callback and later handleLinkAnswer
            // get it back and apply it through accept.
            createLink(peerId, peerData, new IncomingLinkAnswerer(this, this), offerAnswer);
        }
        // we received an answer
        else {
            if (link != null) {
                // The success callback is null because applying the answer needs no follow-up
                // here; a failure still disconnects through the failure handler set in
                // attachAnswerHandler.
                attachAnswerHandler(
                    link,
                    offerAnswer,
                    null);
            }
            else {
                Log.warn("Answer received, but no link exists!");
            }
        }
    }

    /**
     * Handles an offer or answer received from the specified peer, without
     * peer data.
     */
    public void receiveOfferAnswer(SessionDescription offerAnswer, String peerId) {

        handleOfferAnswer(offerAnswer, peerId, null);
    }

    /**
     * Once the remote offer is applied, the answering side starts: timer, createAnswer and the
     * link-init event.
     */
    void onPeerAnswer(AcceptCanceledEvent acceptCanceledEvent) {

        initIncomingLink(acceptCanceledEvent.getLink());
    }

    /**
     * Receives the (link, state) pair from createLink's callback on the incoming path, where state
     * holds the offer. A null link, meaning the limit was reached, is ignored and the offer goes
     * unanswered.
     */
    void handleLinkAnswer(LinkEventSource link, Object acceptState) {

        if (link != null) {
            attachAnswerHandler(
                link,
                (SessionDescription)acceptState,
                new PeerAnswerHandler(this, this));
        }
    }

    /**
     * Removes OnLinkCandidate delegates from the internal list.
     */
    public void removeOnLinkCandidate(Callback handler) {
        onLinkCandidate = (Callback)ListenerUtil.remove(onLinkCandidate, handler);
    }

    /**
     * Removes OnLinkDown delegates from the internal list.
     */
    public void removeOnLinkDown(Callback handler) {
        onLinkDown = (Callback)ListenerUtil.remove(onLinkDown, handler);
    }

    /**
     * Removes OnLinkInit delegates from the internal list.
     */
    public void removeOnLinkInit(Callback handler) {
        onLinkInit = (Callback)ListenerUtil.remove(onLinkInit, handler);
    }

    /**
     * Removes OnLinkOfferAnswer delegates from the internal list.
     */
    public void removeOnLinkOfferAnswer(Callback handler) {
        onLinkOfferAnswer = (Callback)ListenerUtil.remove(onLinkOfferAnswer, handler);
    }

    /**
     * Removes OnLinkReceiveRtcp delegates from the internal list.
     */
    public void removeOnLinkReceiveRtcp(Callback handler) {
        onLinkReceiveRtcp = (Callback)ListenerUtil.remove(onLinkReceiveRtcp, handler);
    }

    /**
     * Removes OnLinkReceiveRtp delegates from the internal list.
     */
    public void removeOnLinkReceiveRtp(Callback handler) {
        onLinkReceiveRtp = (Callback)ListenerUtil.remove(onLinkReceiveRtp, handler);
    }

    /**
     * Removes OnLinkReceiveSctp delegates from the internal list.
     */
    void removeOnLinkReceiveSctp(Callback handler) {
        onLinkReceiveSctp = (Callback)ListenerUtil.remove(onLinkReceiveSctp, handler);
    }

    /**
     * Removes OnLinkUp delegates from the internal list.
     */
    public void removeOnLinkUp(Callback handler) {
        onLinkUp = (Callback)ListenerUtil.remove(onLinkUp, handler);
    }

    /**
     * Removes OnUnhandledException delegates from the internal list.
     */
    public void removeOnUnhandledException(Callback handler) {
        onUnhandledException = (Callback)ListenerUtil.remove(onUnhandledException, handler);
    }

    /**
     * Returns whether an entry was removed; the callers shown here ignore the result.
     */
    private boolean removeTimeoutHandle(String peerId) {
        boolean removed;
        synchronized (timeoutLock) {
            removed = CollectionUtil.remove(timeoutHandles, peerId);
        }
        return removed;
    }

    /**
     * Gets statistics for the specified media description and RTCP packet
     * from all links.
     */
    public StatisticsMap getStatistics(MediaDescription description, RtcpPacket packet) {
        return getStatistics(description, new RtcpPacket[] { packet });
    }

    /**
     * Gets the statistic for the specified media description and RTCP packet
     * from the link to the specified peer, or -1 if there is no such link.
     */
    public int getStatisticsForPeer(MediaDescription description, RtcpPacket packet, String peerId) {
        return getStatisticsForPeer(description, new RtcpPacket[] { packet }, peerId);
    }

    /**
     * Gets the statistic for the specified media description and RTCP packets
     * from the link to the specified peer, or -1 if there is no such link.
     */
    public int getStatisticsForPeer(MediaDescription input, RtcpPacket[] packets, String peerId) {
        // Returns whatever link.sendPackets reports for this peer's link; the -1 here stands for a
        // peer with no link.
        LinkEventSource link = getLink(peerId);
        if (link != null) {
            return link.sendPackets(input, packets);
        }
        else {
            return -1;
        }
    }

    /**
     * Gets statistics for the specified media description and RTCP packets
     * from all links.
     */
    public StatisticsMap getStatistics(MediaDescription input, RtcpPacket[] packets) {
        // One entry per link in a snapshot, keyed by peer ID; with no links the map is empty.
        LinkEventSource[] links = getLinks();
        StatisticsMap values = new StatisticsMap();
        for (LinkEventSource link : links) {
            CollectionUtil.getMap(values).put(link.getPeerId(), link.sendPackets(input, packets));
        }
        return values;
    }

    /**
     * Gets the statistic for the specified media description, codec format
     * and RTP packet from the link to the specified peer, or -1 if there is
     * no such link.
     */
    public int getStatisticsForPeer(MediaDescription description, CodecFormat format, RtpPacket packet, String peerId) {
        LinkEventSource link = getLink(peerId);
        if (link != null) {
            return link.sendRtp(description, format, packet);
        }
        else {
            return -1;
        }
    }

    /**
     * Gets statistics for the specified media description, codec format and
     * RTP packet from all links.
     */
    public StatisticsMap getStatistics(MediaDescription description, CodecFormat format, RtpPacket packet) {
        LinkEventSource[] links = getLinks();
        StatisticsMap values = new StatisticsMap();
        for (LinkEventSource link : links) {
            CollectionUtil.getMap(values).put(link.getPeerId(), link.sendRtp(description, format, packet));
        }
        return values;
    }

    /**
     * Sends a message over the link to the specified peer. Returns false if
     * there is no such link.
     */
    public boolean sendToPeer(SctpMessageArgs args, String peerId) {
        // True means the message was handed to the link, not that it was delivered.
        LinkEventSource link = getLink(peerId);
        if (link != null) {
            link.sendSCTP(args);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Sends a message over all links.
     */
    public void broadcast(SctpMessageArgs args) {
        // Walks a snapshot, so a link registered during the loop does not get this message.
        LinkEventSource[] links = getLinks();
        for (LinkEventSource link : links) {
            link.sendSCTP(args);
        }
    }

    /**
     * Sets the maximum number of peer connections to link with.
     */
    public void setMaxLinks(int value) {
        // Checked only when a new link is created; lowering it does not close existing links.
        maxLinks = value;
    }

    /**
     * Sets whether the list of servers is randomly shuffled before being
     * passed to a new link.
     */
    public void setShuffleEnabled(boolean value) {
        shuffleEnabled = value;
    }

    /**
     * Sets the signal provider used to send offers, answers and candidates.
     */
    public void setSignalProvider(SignalProvider value) {
        // Detaches from the old provider before the swap and attaches to the new one after it, so
        // the listeners do not stay on a replaced provider; passing null only detaches.
        detachSignalHandlers();
        signalProvider = value;
        attachSignalHandlers();
    }

    /**
     * Sets the number of milliseconds the client will wait for each link
     * connection attempt to complete. A value less than 0 disables the
     * timeout.
     */
    public void setTimeout(int value) {
        // Takes effect for links whose timer starts after this call.
        timeout = value;
    }

    /**
     * Picks the most specific reason. When isAcceptedOffer is false, the reason points at
     * signalling. Otherwise, when isPublicOrRelay is false and servers are configured, it points
     * at the server. The extra text is appended after the base sentence. Passing timeout true
     * makes disconnectPeer skip the stop() check.
     */
    void onLinkTimeout(Object session) {
        LinkEventSource link = (LinkEventSource)session;
        String reason = "Link timed out before a connection could be made.";
        if (!link.isAcceptedOffer()) {
            Log.warn("The peer could not be reached through signalling. Check your signalling server and client-side events.");
            reason = StringUtil.format("{0} The peer could not be reached. Check your signalling server and client-side events.", reason);
        }
        else if (!link.isPublicOrRelay() && super.getServerAddresses() != null && ArrayUtil.getLength(super.getServerAddresses()) > 0) {
            Log.warn("The server could not be reached during link establishment. Check your server IP address/port settings.");
            reason = StringUtil.format("{0} The server could not be reached. Check your server IP address/port settings.", reason);
        }
        disconnectPeer(link.getPeerId(), new Exception(reason), null, true, false, false, false, false, false);
    }

    /**
     * Disconnects the client from a linked peer by their peer ID, with the
     * specified reason.
     */
    public boolean unlinkWithReason(String peerId, String reason) {
        // Example: reason bye gives the exception message Unlink invoked. (bye) and the detail
        // bye. A null or empty reason keeps the plain message and passes the reason unchanged as
        // detail. Returns false when the peer has no link.
        String defaultReason = "Unlink invoked.";
        if (!StringUtil.isNullOrEmpty(reason)) {
            defaultReason = StringUtil.concat(defaultReason, " (", reason, ")");
        }
        return disconnectPeer(peerId, new Exception(defaultReason), reason, false, false, false, false, false, false);
    }

    /**
     * Disconnects the client from a linked peer by their peer ID.
     */
    public boolean unlinkPeer(String peerId) {
        return unlinkWithReason(peerId, null);
    }

    /**
     * Disconnects the client from all currently linked peers, with the
     * specified reason.
     */
    public void unlinkAllWithReason(String reason) {
        // Copies the peer IDs under linksLock and unlinks outside the lock, because each unlink
        // removes an entry from that map and raises listeners.
        java.util.ArrayList peerIds = new java.util.ArrayList();
        synchronized (linksLock) {
            for (String peerId : (java.util.Set<String>)CollectionUtil.getKeys(links)) {
                peerIds.add(peerId);
            }
        }
        for (String peerId : (java.util.ArrayList<String>)peerIds) {
            unlinkWithReason(peerId, reason);
        }
    }

    /**
     * Disconnects the client from all currently linked peers.
     */
    public void unlinkAll() {
        unlinkAllWithReason(null);
    }
}
