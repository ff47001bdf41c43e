package app.baselink;

import app.Action;
import app.ArrayUtil;
import app.Callback;
import app.CastUtil;
import app.ErrorLog;
import app.IntegerUtil;
import app.ListenerUtil;
import app.Log;
import app.LongUtil;
import app.StringUtil;
import app.UniqueId;
import java.util.ArrayList;

/**
 * Base abstract class representing a single link between two endpoints.
 */
public abstract class BaseLink extends SessionBase {

	/**
	 * Creates an instance of the link.
	 */
    protected BaseLink(){
        this.creating = false;
        this.created = false;
        this.accepting = false;
        this.accepted = false;
        this.closing = false;
        this.closed = false;
        this.initializing = false;
        this.up = false;
        this.running = false;
        this.streams = null;
        // Local and remote candidates each have their own lock, separate from stateLock. Adding a
        // candidate therefore never waits on a lifecycle change.
        this.localCandidates = new ArrayList<Candidate>();
        this.localLock = new Object();
        this.remoteCandidates = new ArrayList<Candidate>();
        this.remoteLock = new Object();
        this.ready = false;
        this.createArgs = null;
        this.acceptArgs = null;
        this.closeArgs = null;
        this.pendingCandidates = new ArrayList<Candidate>();
        this.stateLock = new Object();
        this.onStart = null;
        // The init, up and down events each have a sent flag and a lock of their own, so each
        // fires at most once.
        this.initSent = false;
        this.initLock = new Object();
        this.upSent = false;
        this.upLock = new Object();
        this.downed = false;
        this.downLock = new Object();
    }

     /**
      * Guards the lifecycle flags (creating, created, accepting, accepted, closing, closed,
      * initializing, running, up) and the pending remote candidates.
      */
     private Object stateLock;
     private boolean connected;
     /**
      * Gets a boolean indicating whether the link has come up.
      *
      * @return A boolean indicating whether the link has come up.
      */
 	public boolean isConnected(){
         return connected;
     }

     private boolean offer;
     /**
      * Gets a boolean indicating whether the link is an offerer.
      *
      * @return A boolean indicating whether the link is an offerer.
      */
 	public boolean isOffer(){
         return offer;
     }

     private boolean accepted;
     /**
      * Gets a boolean indicating whether the link has an answer.
      *
      * @return A boolean indicating whether the link has an answer.
      */
 	public boolean isAccepted() {
         return accepted;
     }

     private boolean closed;
     /**
      * Gets a boolean indicating whether the connection has been closed.
      *
      * @return A boolean indicating whether the connection has been closed.
      */
 	public boolean isClosed() {
         return closed;
     }

     private boolean created;
     /**
      * Gets a boolean indicating whether the link has been created.
      *
      * @return A boolean indicating whether the link has been created.
      */
 	public boolean isCreated() {
         return created;
     }

     private boolean up;
     /**
      * Gets a boolean indicating whether the link is up.
      *
      * @return A boolean indicating whether the link is up.
      */
 	public boolean isUp() {
         return up;
     }

     private boolean accepting;
     /**
      * Gets a boolean indicating whether the link is accepting an answer.
      *
      * @return A boolean indicating whether the link is accepting an answer.
      */
 	public boolean isAccepting() {
         return accepting;
     }

     private boolean closing;
     /**
      * Gets a boolean indicating whether the link is closing.
      *
      * @return A boolean indicating whether the link is closing.
      */
 	public boolean isClosing() {
         return closing;
     }

     private boolean creating;
     /**
      * Gets a boolean indicating whether the link is creating.
      *
      * @return A boolean indicating whether the link is creating.
      */
 	public boolean isCreating() {
         return creating;
     }

     private boolean running;
     /**
      * Gets a boolean indicating whether the link has started.
      *
      * @return A boolean indicating whether the link has started.
      */
 	public boolean isRunning() {
         return running;
     }

     private boolean initializing;
     /**
      * Gets a boolean indicating whether the link is initializing.
      *
      * @return A boolean indicating whether the link is initializing.
      */
 	public boolean isInitializing() {
         return initializing;
     }

     private boolean downed;
     private boolean initSent;
     private boolean upSent;
     private Object downLock;
     private Object initLock;
     private Object upLock;
     private SessionDescription localDescription;
     /**
      * Gets the link's local session description.
      * This property will be null until offer/ answer has occurred.
      *
      * @return The link's local session description.
      */
 	public SessionDescription getLocalDescription(){
         return localDescription;
     }

     MediaDescription[] streams;
     /**
      * Gets the array of media streams in the link if the link
      * has been created.
      *
      * @return The array of media streams in the link.
      */
 	public MediaDescription[] getStreams(){
         return streams;
     }
     
     private String label;
     /**
      * Gets or sets the link's label.
      *
      * @return The link's label.
      */
 	public String getLabel(){
         return label;
     }
 	/**
      * Gets or sets the link's label.
      *
      * @param value The link's label.
      */
 	public void setLabel(String value){
         label = value;
     }

     private Object userData;
     /**
      * Gets or sets arbitrary user data associated with the link.
      *
      * @return The user data associated with the link.
      */
 	public Object getUserData(){
         return userData;
     }
 	/**
      * Gets or sets arbitrary user data associated with the link.
      *
      * @param value The user data associated with the link.
      */
 	public void setUserData(Object value){
         userData = value;
     }

     private boolean acceptedOffer;
     /**
      * Gets a boolean indicating whether an offer has been accepted.
      *
      * @return A boolean indicating whether an offer has been accepted.
      */
 	public boolean isAcceptedOffer(){
         return acceptedOffer;
     }

     private boolean publicOrRelay;
     /**
      * Gets a boolean indicating whether a public or relay candidate has been seen.
      *
      * @return A boolean indicating whether a public or relay candidate has been seen.
      */
 	public boolean isPublicOrRelay(){
         return publicOrRelay;
     }

     private SessionDescription remoteDescription;
     /**
      * Gets the link's remote description.
      * This property will be null until the offer/ answer has been accepted.
      *
      * @return The link's remote description.
      */
 	public SessionDescription getRemoteDescription(){
         return remoteDescription;
     }
  	
    private Object localLock;
    private ArrayList localCandidates;
    private void addLocalCandidate(Candidate candidate) {
        synchronized (localLock) {
        	localCandidates.add(candidate);
        }
    }
    /**
     * Gets the array of local candidates.
     *
     * @return The array of local candidates.
     */
	public Candidate[] getLocalCandidates(){
        // Returns a new array built under localLock, so callers can iterate it while candidates
        // are still being added.
        synchronized (localLock) {
            return (Candidate[])localCandidates.toArray(new Candidate[0]);
        }
    }
	/**
     * The array of local candidate types.
     *
     * @return The array of local candidate types.
     */
    public CandidateType[] getLocalCandidateTypes() {
        // Types are returned in the same order as getLocalCandidates and may repeat, one entry per
        // candidate.
        ArrayList<CandidateType> types = new ArrayList<CandidateType>();
        Candidate[] localCandidates = getLocalCandidates();
        for (Candidate localCandidate : localCandidates) {
        	types.add(localCandidate.getType());
        }
        return (CandidateType[])types.toArray(new CandidateType[0]);
    }
    
    private Object remoteLock;
    private ArrayList remoteCandidates;
    private void addRemoteCandidate(Candidate candidate) {
        synchronized (remoteLock) {
        	remoteCandidates.add(candidate);
        }
    }
    /**
     * Gets the array of remote candidates.
     *
     * @return The array of remote candidates.
     */
	public Candidate[] getRemoteCandidates(){
        // Same snapshot rule as getLocalCandidates, under remoteLock.
        synchronized (remoteLock) {
            return (Candidate[])remoteCandidates.toArray(new Candidate[0]);
        }
    }
	/**
     * The array of remote candidate types.
     *
     * @return The array of remote candidate types.
     */
    public CandidateType[] getRemoteCandidateTypes() {
        ArrayList<CandidateType> types = new ArrayList<CandidateType>();
        Candidate[] remoteCandidates = getRemoteCandidates();
        for (Candidate remoteCandidate : remoteCandidates) {
        	types.add(remoteCandidate.getType());
        }
        return (CandidateType[])types.toArray(new CandidateType[0]);
    }
     
    private Conference connection;
    /**
     * The connection that the link belongs to.
     *
     * @return The connection that the link belongs to.
     */
	public Conference getConnection(){
        return connection;
    }
 	/**
     * The connection that the link belongs to.
     *
     * @param linkConnection The connection that the link belongs to.
     */
 	void setConnection(Conference linkConnection){
        connection = linkConnection;
    }

    private Callback onStart;
    private boolean ready;

    /**
     * Initializes the link with its server settings and streams, then starts it.
     * Any query string is stripped from the server URLs.
     */
    public void initialize(String[] serverUrls, String[] serverUsernames, String[] serverPasswords, String[] serverRealms, MediaDescription[] mediaStreams, Callback onStart) {
        // Removes any query string from each server URL, changing the caller's array in place; for
        // example "x?y=1" becomes "x". A null array is passed through as is.
        if (serverUrls != null) {
            for (int i = 0; i < ArrayUtil.length(serverUrls); i++) {
                String url = serverUrls[i];
                int queryIndex = StringUtil.indexOf(url, "?");
                if (queryIndex > -1) {
                    serverUrls[i] = StringUtil.substring(url, 0, queryIndex);
                }
            }
        }
        super.setServerAddresses(serverUrls);
        super.setServerUsernames(serverUsernames);
        super.setServerPasswords(serverPasswords);
        super.setServerTokens(serverRealms);
        super.setMediaStreams(mediaStreams);
        this.onStart = onStart;
        doStart(new Callback(this){public void invoke(Object sender){
            onInitialized((Link)sender);
        }
        });
    }

    /**
     * ready is set before onStart runs, so the start callback can already create or accept an
     * offer or answer.
     */
    private void onInitialized(Link link) {
        Callback callback = onStart;
        ready = true;
        if (callback != null) {
            callback.invoke(link);
        }
    }

    /**
     * A null closeArgs is thrown to the caller. A second close, or a close while one is pending,
     * is reported through closeArgs' failure callback rather than thrown.
     */
    public void close(CloseArgs closeArgs) {
        try {
            if (closeArgs == null) {
                throw new Exception("closeArgs cannot be null.");
            }
            try {
                synchronized (stateLock) {
                    if (isClosing() || isClosed()) {
                        throw new Exception("Close can only be invoked once.");
                    }
                    this.closeArgs = closeArgs;
                    closing = true;
                }
                doClose(closeArgs, new Callback(this){public void invoke(Object sender){

                    if(sender instanceof Exception){
                        Exception error = (Exception)sender;
                        onCloseFailure(error);
                    } else {
                        synchronized (stateLock) {
                            closing = false;
                            closed = true;
                        }
                    }

                }
                });
            } catch (Exception ex) {
                fireCloseFailed(closeArgs, ex);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Uses the default CloseArgs for calling Close.
     */
    public void closeDefault() {
        close(new CloseArgs());
    }
    
    private CloseArgs closeArgs;
    abstract void doClose(CloseArgs closeArgs, Callback failure);
    /**
     * Reads closeArgs before taking the lock and clears closing under stateLock, so isClosing()
     * and isClosed() never both read true.
     */
    private void onCloseFailure(Exception ex) {
        
        CloseArgs closeArgs = this.closeArgs;
        synchronized (stateLock) {
            closing = false;
            closed = true;
        } // sync
        
        if (closeArgs != null) {
            fireCloseFailed(closeArgs, ex);
        }
    } // OnClose
    
    private CreateArgs createArgs;
    /**
     * An answer uses the same path as an offer, differing only in the offer flag. Either one
     * blocks the other, since only one create is allowed per link.
     */
    public void createAnswer(CreateArgs createArgs) {
        createSession(createArgs, false);
    }
    
    public void createOffer(CreateArgs createArgs) {
        createSession(createArgs, true);
    }
    
    /**
     * Argument, port-range and readiness checks run before the inner try. Their exceptions are
     * rethrown to the caller unchecked, because without valid createArgs there are no callbacks to
     * report through. Failures after that point are reported through createArgs' callbacks instead
     * of being thrown.
     */
    private void createSession(CreateArgs createArgs, boolean offer) {
        try {
            if (createArgs == null) {
                throw new Exception("createArgs cannot be null.");
            }
            if (super.getRTPPortMin() > super.getRTPPortMax()) {
                throw new Exception("RTPPortMin cannot be greater than RTPPortMax.");
            }
            if (super.getSCTPPortMin() > super.getSCTPPortMax()) {
                throw new Exception("SCTPPortMin cannot be greater than SCTPPortMax.");
            }
            // ready is set only after doStart completes, through onInitialized. A create before
            // that is rejected.
            if (!ready) {
                throw new Exception("Link must be initialized before an offer/answer can be created.");
            }
            try {
                // Creating or created blocks a second create, whether offer or answer. The offer
                // flag and args are stored under the same lock so the completion callbacks read
                // the values of this call.
                synchronized (stateLock) {
                    if (isCreating() || isCreated()) {
                        throw new Exception("Create can only be invoked once.");
                    }
                    this.offer = offer;
                    this.createArgs = createArgs;
                    creating = true;
                    created = false;
                }
                doCreate(createArgs, offer, new Callback(this){public void invoke(Object sender){
                    SessionDescription localDescription = (SessionDescription)sender;
                    onCreateSuccess(localDescription);

                }
                },new Callback(this){public void invoke(Object sender){

                    Exception error = (Exception)sender;
                    onCreateFailure(error);

                }
                });
            } catch (Exception ex) {
                fireCreateFailed(createArgs, ex);
                fireCreateSucceeded(createArgs);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    abstract void doCreate(CreateArgs createArgs, boolean offer, Callback success, Callback failure);
    private void onCreateFailure(Exception ex) {
        CreateArgs createArgs = this.createArgs;
        synchronized (stateLock) {
            creating = false;
            created = false;
        } // sync
        
        if (createArgs != null) {
            fireCreateFailed(createArgs, ex);
            fireCreateSucceeded(createArgs);
        }
    }
    /**
     * Whichever of create and accept finishes second drains the queued remote candidates. Here
     * that is create, when accept has already succeeded. The drain runs under stateLock so no
     * concurrent addCandidate can interleave with it.
     */
    private void onCreateSuccess(SessionDescription localDescription) {
        CreateArgs createArgs = this.createArgs;
        synchronized (stateLock) {
            creating = false;
            created = true;
            if (isAccepted()) { // i.e. accept happened first
                for (Candidate candidate : (ArrayList<Candidate>)pendingCandidates) {
                    applyCandidate(candidate);
                }
            }
        } // sync
        
        // Marks the description as offer or answer and tags it with this link's ID before any
        // handler sees it.
        localDescription.setOffer(isOffer());
        localDescription.setTieBreaker(getLinkId());
        
        fireOfferAnswer(localDescription);
        
        if (createArgs != null) {
            fireLocalDescription(createArgs, localDescription);
            fireCreateSucceeded(createArgs);
        }
    }
    
    /**
     * Generated once per instance. It is stamped on every local description this link creates.
     */
    private String linkId = UniqueId.generate().toString();
    /**
     * Gets an identifier that represents the current link.
     *
     * @return The ID that uniquely identifies the current link.
     */
    public String getLinkId(){
        return linkId;
    }
    
    private AcceptArgs acceptArgs;

    
    private ArrayList pendingCandidates; 
    private void onAcceptFailure(Exception ex) {
        
        AcceptArgs acceptArgs = this.acceptArgs;
        synchronized (stateLock) {
            accepting = false;
            accepted = false;
        } // sync
        
        if (acceptArgs != null) {
            fireAcceptFailed(acceptArgs, ex);
            fireAcceptSucceeded(acceptArgs);
        }
    }
    /**
     * Recovers the caller's args from the dynamic value stored in sendSCTP and reports the failure
     * on them.
     */
    private void onSctpFailed(SctpSendFailedArgs args) {
        ((SctpMessageArgs)CastUtil.cast(args.getDynamicValue("fm.icelink.baselink.sendSCTPArgs"), SctpMessageArgs.class)).raiseFailure(getConnection(), (Link)this, args.getException());
    }
    private void onSctpSent(SctpSentArgs args) {
        ((SctpMessageArgs)CastUtil.cast(args.getDynamicValue("fm.icelink.baselink.sendSCTPArgs"), SctpMessageArgs.class)).raiseSuccess(getConnection(), (Link)this);
    }
    /**
     * Failures, including the link not running, are reported through e.raiseFailure instead of
     * being thrown. The caller's args travel as a dynamic value on the forwarded args, so
     * onSctpSent and onSctpFailed can report back on the caller's own object.
     */
    public void sendSCTP(SctpMessageArgs e){
        try {
            if (!isRunning()) {
                throw new Exception("Link is not open.");
            }
            if (e.getMessage() == null) {
                throw new Exception("Message cannot be null.");
            }
            if (e.getStream() == null) {
                throw new Exception("Stream cannot be null.");
            }
            int index = 0;
            for (MediaDescription stream : super.getMediaStreams()) {
                if (stream == null ? stream == e.getStream() : stream.equals(e.getStream())) {
                    break;
                }
                index++;
            }
            // The payload type is compared as a long, and the allowed range is 0 to 4294967295
            // (2^32 − 1), the unsigned 32-bit range.
            if (e.getMessage().getTsn() > 4294967295L) {
                throw new Exception(StringUtil.format("Payload types greater than {0} are not allowed.",
                        (Object)LongUtil.toString(Long.valueOf(4294967295L))));
            }
            if (e.getMessage().getTsn() < 0L) {
                throw new Exception("Payload types less than 0 are not allowed.");
            }
	        SctpMessageArgs pass = new SctpMessageArgs(
	            null,
	            e.getChannel(),
	            e.getMessage()
	        );
	        pass.setOnSuccess(new Callback(this){public void invoke(Object sender){
		        onSctpSent((SctpSentArgs)sender);
		    }});
	        pass.setOnFailure(new Callback(this){public void invoke(Object sender){
		        onSctpFailed((SctpSendFailedArgs)sender);
		    }});
	        pass.setDynamicValue("fm.icelink.baselink.sendSCTPArgs", e);
	        doSendSctp(pass, index);
            return;
        } catch (Exception ex) {
            e.raiseFailure(getConnection(), (Link)this, ex);
        }
    }
    /**
     * Follows the same split as createSession. Precondition failures are thrown; later failures go
     * to acceptArgs' callbacks. Only one accept is allowed per link.
     */
    public void accept(AcceptArgs acceptArgs) {
        try {
            if (acceptArgs == null) {
                throw new Exception("acceptArgs cannot be null.");
            }
            if (super.getRTPPortMin() > super.getRTPPortMax()) {
                throw new Exception("RTPPortMin cannot be greater than RTPPortMax.");
            }
            if (super.getSCTPPortMin() > super.getSCTPPortMax()) {
                throw new Exception("SCTPPortMin cannot be greater than SCTPPortMax.");
            }
            if (!ready) {
                throw new Exception("Link must be initialized before an offer/answer can be accepted.");
            }
            try {
                synchronized (stateLock) {
                    if (isAccepting() || isAccepted()) {
                        throw new Exception("Accept can only be invoked once.");
                    }
                    this.acceptArgs = acceptArgs;
                    accepting = true;
                    accepted = false;
                    acceptedOffer = true;
                }
                // The remote description is set before doAccept starts, so it is visible even if
                // the accept later fails.
                remoteDescription = acceptArgs.getOfferAnswer();
                if (Log.isDebugEnabled()) {
                    // log sdp
                        logDescription(acceptArgs.getOfferAnswer(), false);
                    
                }
                doAccept(acceptArgs, new Action(this){public void invoke(){
                    onAcceptSuccess();
                }
                },new Callback(this){public void invoke(Object sender){
                    Exception error = (Exception)sender;
                    onAcceptFailure(error);
                }
                });
            } catch (Exception ex) {
                fireAcceptFailed(acceptArgs, ex);
                fireAcceptSucceeded(acceptArgs);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    private Callback onCandidate;
    private Callback onDown;
    private Callback onInit;
    private Callback onOfferAnswer;
    private Callback onReceiveRtcp;
    private Callback onReceiveRtp;
    private Callback onReceiveSctp;
    private Callback onUnhandledException;
    private Callback onUp;
    
    /**
     * Adds a handler to be called when the link has a local candidate.
     *
     * @param value The handler to attach.
     */
	public void addOnCandidate(Callback value) {
    	onCandidate = (Callback)ListenerUtil.add(onCandidate, value);
    }
	/**
     * Adds a handler to be called when the link is down.
     *
     * @param value The handler to attach.
     */
    public void addOnDown(Callback value) {
        onDown = (Callback)ListenerUtil.add(onDown, value);
    }
    /**
     * Adds a handler to be called when the link is initializing.
     *
     * @param value The handler to attach.
     */
    public void addOnInit(Callback value) {
        onInit = (Callback)ListenerUtil.add(onInit, value);
    }
    /**
     * Add a handler to be called when the link has a local description.
     *
     * @param value The handler to attach.
     */
    public void addOnOfferAnswer(Callback value) {
        onOfferAnswer = (Callback)ListenerUtil.add(onOfferAnswer, value);
    }
    /**
     * Add a handler to be called when a RTCP packet has been received.
     *
     * @param value The handler to attach.
     */
    public void addOnReceiveRtcp(Callback value) {
        onReceiveRtcp = (Callback)ListenerUtil.add(onReceiveRtcp, value);
    }
    /**
     * Adds a handler to be called when an RTP packet has been received.
     *
     * @param value The handler to attach.
     */
    public void addOnReceiveRtp(Callback value) {
        onReceiveRtp = (Callback)ListenerUtil.add(onReceiveRtp, value);
    }
    /**
     * Adds a handler to be called when an SCTP message has been received.
     *
     * @param value The handler to attach.
     */
    public void addOnReceiveSctp(Callback value) {
        onReceiveSctp = (Callback)ListenerUtil.add(onReceiveSctp, value);
    }
    /**
     * Adds a handler to be called when an unhandled exception occurs.
     *
     * @param value The handler to attach.
     */
	public void addOnUnhandled(Callback value) {
        onUnhandledException = (Callback)ListenerUtil.add(onUnhandledException, value);
    }
    /**
     * Adds a handler to be called when the link is up.
     *
     * @param value The handler to attach.
     */
    public void addOnUp(Callback value) {
        onUp = (Callback)ListenerUtil.add(onUp, value);
    }

    /**
     * Removes a handler that is called when the link has a local candidate.
     *
     * @param value The handler to detach.
     */
	public void removeOnCandidate(Callback value) {
    	onCandidate = (Callback)ListenerUtil.remove(onCandidate, value);
    }
	/**
     * Removes a handler that is called when the link is down.
     *
     * @param value The handler to detach.
     */
    public void removeOnDown(Callback value) {
        onDown = (Callback)ListenerUtil.remove(onDown, value);
    }
    /**
     * Removes a handler that is called when the link is initializing.
     *
     * @param value The handler to detach.
     */
    public void removeOnInit(Callback value) {
        onInit = (Callback)ListenerUtil.remove(onInit, value);
    }
    /**
     * Removes a handler that is called when the link has a local description.
     *
     * @param value The handler to detach.
     */
    public void removeOnOfferAnswer(Callback value) {
        onOfferAnswer = (Callback)ListenerUtil.remove(onOfferAnswer, value);
    }
    /**
     * Removes a handler that is called when a RTCP packet has been received.
     *
     * @param value The handler to detach.
     */
    public void removeOnReceiveRtcp(Callback value) {
        onReceiveRtcp = (Callback)ListenerUtil.remove(onReceiveRtcp, value);
    }
    /**
     * Removes a handler that is called when an RTP packet has been received.
     *
     * @param value The handler to detach.
     */
    public void removeOnReceiveRtp(Callback value) {
        onReceiveRtp = (Callback)ListenerUtil.remove(onReceiveRtp, value);
    }
    /**
     * Removes a handler that is called when an SCTP message has been received.
     *
     * @param value The handler to detach.
     */
    public void removeOnReceiveSctp(Callback value) {
        onReceiveSctp = (Callback)ListenerUtil.remove(onReceiveSctp, value);
    }
    /**
     * Removes a handler that is called when an unhandled exception occurs.
     *
     * @param value The handler to detach.
     */
	public void removeOnUnhandled(Callback value) {
        onUnhandledException = (Callback)ListenerUtil.remove(onUnhandledException, value);
    }
    /**
     * Removes a handler that is called when the link is up.
     *
     * @param value The handler to detach.
     */
    public void removeOnUp(Callback value) {
        onUp = (Callback)ListenerUtil.remove(onUp, value);
    }

    /**
     * Every remote candidate is recorded and logged. It is applied immediately only once both the
     * local description has been created and the remote one accepted; until then it is queued in
     * pendingCandidates. The check and the queuing share stateLock with onCreateSuccess and
     * onAcceptSuccess. A candidate therefore either lands in the queue before those drain it, or
     * it sees both flags set and is applied here.
     */
    public void addCandidate(Candidate candidate) {
        try {
            if (candidate == null) {
                throw new Exception("candidate cannot be null.");
            }
            addRemoteCandidate(candidate);
            if (Log.isDebugEnabled()) {
                logCandidate(candidate, false);
            }
            synchronized (stateLock) {
                if (!isCreated() || !isAccepted()) {
                    pendingCandidates.add(candidate);
                    return;
                }
            } // sync
            // Applied outside stateLock, so applyCandidate for a live candidate never runs while
            // holding the state lock.
            applyCandidate(candidate);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    abstract void applyCandidate(Candidate candidate);
    /**
     * Runs from doAccept's success action. Accepting becomes false and accepted becomes true in
     * one step under stateLock, so a second accept call is refused.
     */
    private void onAcceptSuccess() {
        AcceptArgs acceptArgs = this.acceptArgs;
        synchronized (stateLock) {
            accepting = false;
            accepted = true;
            if (isCreated()) {
                // The other half of the drain in onCreateSuccess, used when create finished first.
                // A candidate that fails is logged, and the rest are still applied.
                for (Candidate candidate : (ArrayList<Candidate>)pendingCandidates) {
                    try {
                        applyCandidate(candidate);
                    } catch (Exception ex) {
                        Log.error("Could not add early remote candidate.", ex);
                    }
                }
            }
        } // sync
        
        if (acceptArgs != null) {
            fireAcceptCanceled(acceptArgs);
            fireAcceptSucceeded(acceptArgs);
        }
    } // OnAccept
    abstract void doAccept(AcceptArgs args, Action success, Callback failure);
    
    public int sendPacket(MediaDescription stream, RtcpPacket packet) {
        return sendPackets(stream, (new RtcpPacket[]{packet}));
    }
    
    /**
     * Returns -1 when the link is not running or stream is null, but throws when packets is null.
     */
    public int sendPackets(MediaDescription stream, RtcpPacket[] packets){
        try {
            if (!isRunning()) {
                return -1;
            }
            if (packets == null) {
                throw new Exception("Packets cannot be null.");
            }
            if (stream == null) {
                return -1;
            }
            int index = 0;
            for (MediaDescription mediaStream : super.getMediaStreams()) {
                if (mediaStream == null ? mediaStream == stream : mediaStream.equals(stream)) {
                    break;
                }
                index++;
            } // for
            return doSendRtcp(packets, index);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
        abstract int doSendRtcp(RtcpPacket[] packets, int rtcpIndex);
        
        /**
         * Returns -1 for states that are not caller errors: the link is not running, or the
         * stream, format or negotiated match is missing. A null packet or an out-of-range payload
         * type throws instead.
         */
        public int sendRtp(MediaDescription stream, CodecFormat format, RtpPacket packet) {
            try {
                if (!isRunning())
                {
                    return -1;
                }
                if (packet == null)
                {
                    throw new Exception("Packet cannot be null.");
                }
                if (stream == null)
                {
                    return -1;
                }
                // Finds the caller's stream among the session's media streams. If none matches,
                // index ends equal to the number of media streams. A null entry matches only a
                // null stream, and stream was checked non-null above.
                int index = 0;
                for (MediaDescription mediaStream : super.getMediaStreams())
                {
                    if (mediaStream == null ? mediaStream == stream : mediaStream.equals(stream))
                    {
                        break;
                    }
                    index++;
                } // for
                MediaDescription[] linkStreams = getStreams();
                // The found index must also fall inside the link's own streams array. Otherwise,
                // or before streams is set, the packet is dropped with -1 rather than thrown.
                if (linkStreams == null
                            || index >= ArrayUtil.length(linkStreams))
                {
                    return -1;
                }
                MediaDescription streamObj = linkStreams[index];
                if (streamObj == null)
                {
                    return -1;
                }
                if (format == null)
                {
                    return -1;
                }
                // The payload type comes from the link's matching negotiated format, not from the
                // format the caller passed in.
                CodecFormat rtpFormat = format.findMatch(streamObj.getFormats());
                if (rtpFormat == null)
                {
                    return -1;
                }
                int ft = rtpFormat.getPayloadType();
                if (ft > 127)
                {
                    throw new Exception("Payload types greater than 127 are not allowed.");
                }
                
                if (ft < 0)
                {
                    throw new Exception("Payload types less than 0 are not allowed.");
                }
                // With the RTP marker bit set, payload types 72 to 76 put the same value in the
                // second header byte as RTCP packet types 200 to 204 (72 + 128 = 200). A receiver
                // that shares one port for RTP and RTCP could then read these packets as RTCP.
                // Together with the checks above, the usable payload types are 0–71 and 77–127.
                if (ft >= 72
                            && ft <= 76)
                {
                    throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
                }
                return doSendRtp(packet, ft, index);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }
        
        abstract int doSendRtp(RtpPacket packet, int payloadType, int rtpIndex);
        
        abstract void doSendSctp(SctpMessageArgs args, int streamIndex);
        
        abstract void doStart(Callback onStart);
        private void fireAcceptCanceled(AcceptArgs acceptArgs) {
            if (acceptArgs.getOnSuccess() != null) {
                AcceptCanceledEvent e = new AcceptCanceledEvent();
                e.setLink((Link)this);
                e.setOfferAnswer(acceptArgs.getOfferAnswer());
                e.setState(acceptArgs.getState());
                acceptArgs.getOnSuccess().invoke(e);
            }
        }

        private void fireAcceptFailed(AcceptArgs acceptArgs, Exception ex) {
            if (acceptArgs.getOnFailure() != null) {
                AcceptFailedEvent e = new AcceptFailedEvent();
                e.setLink((Link)this);
                e.setOfferAnswer(acceptArgs.getOfferAnswer());
                e.setState(acceptArgs.getState());
                e.setException(ex);
                acceptArgs.getOnFailure().invoke(e);
            }
        }

        private void fireAcceptSucceeded(AcceptArgs acceptArgs) {
            if (acceptArgs.getOnClose() != null) {
                AcceptSucceededEvent e = new AcceptSucceededEvent();
                e.setLink((Link)this);
                e.setOfferAnswer(acceptArgs.getOfferAnswer());
                e.setState(acceptArgs.getState());
                acceptArgs.getOnClose().invoke(e);
            }
        }
        /**
         * publicOrRelay is updated for every candidate the link produces, whether or not the
         * candidate is then passed to onCandidate.
         */
        void fireCandidate(Candidate candidate) {
            CandidateType candidateType = candidate.getType();
            boolean isCandidatePrivate = (candidateType == CandidateType.Private);
            boolean isCandidatePublic = (candidateType == CandidateType.Public);
            boolean isCandidateRelay = (candidateType == CandidateType.Relay);
            
            publicOrRelay = (publicOrRelay
                        || (isCandidatePublic
                            || isCandidateRelay));
            if ((isCandidatePrivate
                        && super.getAddPrivateCandidates())
                        || (isCandidatePublic
                        && super.getAddPublicCandidates())
                        || (isCandidateRelay
                        && super.getAddRelayCandidates())) {
                
                Document e = new Document();
                e.setLink((Link)this);
                e.setConference(getConnection());
                e.setContent(candidate);
                e.setContext(super.getContext());
                Document data = e;
                // Each event method copies its handler field into a local first. A concurrent
                // remove then cannot turn the field null between the null check and the call.
                Callback callback = onCandidate;
                // The candidate is added to the local candidates only when an onCandidate handler
                // is attached.
                if (callback != null) {
                    addLocalCandidate(candidate);
                    if (Log.isDebugEnabled()) {
                        logCandidate(candidate, true);
                    }
                    try {
                        callback.invoke(data);
                    } catch (Exception ex) {
                        if (!fireUnhandledException(ex)) {
                            ErrorLog.log(ex, "Link -> OnCandidate");
                        }
                    }
                }
            }
        }
        
        private void fireCloseFailed(CloseArgs closeArgs, Exception ex) {
            if (closeArgs.getOnFailed() != null) {
                CloseFailedEvent e = new CloseFailedEvent();
                e.setLink((Link)this);
                e.setState(closeArgs.getState());
                e.setReason(closeArgs.getReason());
                e.setException(ex);
                closeArgs.getOnFailed().invoke(e);
            }
        }
        private void fireCreateSucceeded(CreateArgs createArgs) {
            if (createArgs.getOnSucceeded() != null) {
                CreateSucceededEvent e = new CreateSucceededEvent();
                e.setLink((Link)this);
                e.setState(createArgs.getState());
                createArgs.getOnSucceeded().invoke(e);
            }
        }
        
        private void fireCreateFailed(CreateArgs createArgs, Exception ex) {
            if (createArgs.getOnFailure() != null) {
                CreateFailedEvent e = new CreateFailedEvent();
                e.setLink((Link)this);
                e.setState(createArgs.getState());
                e.setException(ex);
                createArgs.getOnFailure().invoke(e);
            }
        }
        
        private void fireLocalDescription(CreateArgs createArgs, SessionDescription localDescription) {
            if (createArgs.getOnSuccess() != null) {
                LocalDescriptionEvent e = new LocalDescriptionEvent();
                e.setLink((Link)this);
                e.setState(createArgs.getState());
                e.setOfferAnswer(localDescription);
                createArgs.getOnSuccess().invoke(e);
            }
        }
        
        /**
         * Runs at most once per link. The check and set of downed happen under downLock, so of two
         * threads reporting the link down at once, only the first goes on to notify streams and
         * handlers. This lock is separate from stateLock, so the guard never waits on lifecycle
         * changes.
         */
        void fireDown(Exception ex, String reason, boolean reasonIsError, boolean remote) {
            synchronized (downLock)
            {
                if (!downed)
                {
                    downed = true;
                }
                else
                {
                    return;
                }
            } // sync
            // Clears initializing and running, but leaves up and connected as they were.
            synchronized (stateLock)
            {
                initializing = false;
                running = false;
            } // sync
            ConnectionState e = new ConnectionState();
            e.setLink((Link)this);
            e.setConference(getConnection());
            e.setException(ex);
            e.setReason(reason);
            e.setReasonIsError(reasonIsError);
            e.setRemote(remote);
            e.setContext(super.getContext());
            ConnectionState data = e;
            int avc = 0;
            int aa = 0;
            int ad = 0;
            int at = 0;
            int vf = 0;
            int index = 0;
            // Each stream gets its index among streams of its type and its overall index.
            for (MediaDescription stream : super.getMediaStreams()) {
                int i = 0;
                MediaType streamType = stream.getType();
                if (streamType == MediaType.Audio) {
                    i = aa++;
                } else if (streamType == MediaType.Video) {
                    i = vf++;
                } else if (streamType == MediaType.Text) {
                    i = at++;
                } else if (streamType == MediaType.Application) {
                    i = ad++;
                } else if (streamType == MediaType.Message) {
                    i = avc++;
                }
                
                // Each stream receives its index among streams of the same type and its overall
                // position. For streams [Audio, Video, Audio] the calls get (0, 0), (0, 1) and (1,
                // 2). A stream whose type matches none of the five branches gets type index 0 and
                // advances no counter.
                stream.onLinkDown(data, i, index);
                index++;
            }
            // Handler exceptions are offered to the unhandled-exception handler first and logged
            // only if it does not mark them handled. The same rule holds in every fire method
            // below.
            Callback callback = onDown;
            if (callback != null) {
                try {
                    callback.invoke(data);
                } catch (Exception ex2) {
                    if (!fireUnhandledException(ex2)) {
                        ErrorLog.log(ex2, "Link -> OnDown");
                    }
                }
            }
        }
        /**
         * Runs at most once per link, guarded by initSent under initLock. A later call returns
         * without setting initializing again or raising a second event.
         */
        void fireInit(boolean interval) {
            synchronized (initLock)
            {
                if (!initSent)
                {
                    initSent = true;
                }
                else
                {
                    return;
                }
            } // sync
            synchronized (stateLock)
            {
                initializing = true;
            } // sync
            InitEvent e = new InitEvent();
            e.setLink((Link)this);
            e.setConference(getConnection());
            e.setInitiator(interval);
            e.setContext(super.getContext());
            InitEvent data = e;
            int avc = 0;
            int aa = 0;
            int ad = 0;
            int at = 0;
            int vf = 0;
            int index = 0;
            // Same per-type numbering as in fireDown. For streams [Video, Video, Message]
            // onLinkInit receives (0, 0), (1, 1) and (0, 2).
            for (MediaDescription stream : super.getMediaStreams()) {
                int i = 0;
                MediaType streamType = stream.getType();
                if (streamType == MediaType.Audio) {
                    i = aa++;
                } else if (streamType == MediaType.Video) {
                    i = vf++;
                } else if (streamType == MediaType.Text) {
                    i = at++;
                } else if (streamType == MediaType.Application) {
                    i = ad++;
                } else if (streamType == MediaType.Message) {
                    i = avc++;
                }
                
                stream.onLinkInit(data, i, index);
                index++;
            }
            Callback callback = onInit;
            if (callback != null) {
                try {
                    callback.invoke(data);
                } catch (Exception ex) {
                    if (!fireUnhandledException(ex)) {
                        ErrorLog.log(ex, "Link -> OnInit");
                    }
                }
            }
        }
        /**
         * The local description is stored before handlers run. publicOrRelay only ever goes from
         * false to true here: once the SDP contains "typ srflx" or "typ relay", it stays true.
         */
        void fireOfferAnswer(SessionDescription description) {
            localDescription = description;
            boolean hasSrflx = (StringUtil.indexOf(description.getSdpMessage(), "typ srflx") > -1);
            boolean hasRelay = (StringUtil.indexOf(description.getSdpMessage(), "typ relay") > -1);
            publicOrRelay = (publicOrRelay
                        || (hasSrflx
                        || hasRelay));
            
            OfferAnswerEvent e = new OfferAnswerEvent();
            e.setLink((Link)this);
            e.setConference(getConnection());
            e.setOfferAnswer(description);
            e.setContext(super.getContext());
            OfferAnswerEvent data = e;
            Callback callback = onOfferAnswer;
            if (callback != null) {
                try {
                    callback.invoke(data);
                    // The description is logged only after the handler returns normally. If the
                    // handler throws, it is not logged.
                    if (Log.isDebugEnabled()) {
                        // log sdp
                            logDescription(description, true);
                        
                    }
                } catch (Exception ex) {
                    if (!fireUnhandledException(ex)) {
                        ErrorLog.log(ex, "Link -> OnOfferAnswer");
                    }
                }
            }
        }
        void fireReceiveRtcp(RtcpPacket[] packets, MediaDescription stream, int rtcpIndex) {
            ReceiveRtcpEvent e = new ReceiveRtcpEvent();
            e.setLink((Link)this);
            e.setConference(getConnection());
            e.setPackets(packets);
            e.setStream(stream);
            e.setIndex(rtcpIndex);
            e.setContext(super.getContext());
            ReceiveRtcpEvent data = e;
            Callback callback = onReceiveRtcp;
            if (callback != null) {
                try {
                    callback.invoke(data);
                } catch (Exception ex) {
                    if (!fireUnhandledException(ex)) {
                        ErrorLog.log(ex, "Link -> OnReceiveRTCP");
                    }
                }
            }
        }
        void fireReceiveRtp(RtpPacket packet, MediaDescription stream, int rtpIndex, CodecFormat remoteFormat) {
            ReceiveRtpEvent e = new ReceiveRtpEvent();
            e.setLink((Link)this);
            e.setConference(getConnection());
            e.setPacket(packet);
            e.setStream(stream);
            e.setIndex(rtpIndex);
            e.setFormat(remoteFormat);
            e.setContext(super.getContext());
            ReceiveRtpEvent data = e;
            Callback callback = onReceiveRtp;
            if (callback != null) {
                try {
                    callback.invoke(data);
                } catch (Exception ex) {
                    if (!fireUnhandledException(ex)) {
                        ErrorLog.log(ex, "Link -> OnReceiveRTP");
                    }
                }
            }
        }
        void fireReceiveSctp(SctpPacketData message, int packetType, MediaDescription stream, int rtpIndex) {
            ReceiveSctpEvent e = new ReceiveSctpEvent();
            e.setLink((Link)this);
            e.setConference(getConnection());
            e.setMessage(message);
            e.setPacketType(packetType);
            e.setStream(stream);
            e.setIndex(rtpIndex);
            e.setContext(super.getContext());
            ReceiveSctpEvent data = e;
            Callback callback = onReceiveSctp;
            if (callback != null) {
                try {
                    callback.invoke(data);
                } catch (Exception ex) {
                    if (!fireUnhandledException(ex)) {
                        ErrorLog.log(ex, "Link -> OnReceiveSCTP");
                    }
                }
            }
        }
        /**
         * Returns the handler's Handled flag. Callers log the original exception themselves when
         * this returns false, including when no handler is attached. If the handler itself throws,
         * that exception is logged and the flag is still returned as the handler left it.
         */
        boolean fireUnhandledException(Exception ex) {
            Callback callback = onUnhandledException;
            if (callback != null) {
                UnhandledExceptionEvent e = new UnhandledExceptionEvent();
                e.setException(ex);
                UnhandledExceptionEvent data = e;
                try {
                    callback.invoke(data);
                } catch (Exception ex2) {
                    ErrorLog.log(ex2, "Link -> OnUnhandledException");
                }
                return data.isHandled();
            }
            return false;
        }
        /**
         * Runs at most once per link, guarded by upSent under upLock. It sets running, which
         * sendRtp, sendPackets and sendSCTP require before they send anything.
         */
        void fireUp() {
            synchronized (upLock)
            {
                if (!upSent)
                {
                    upSent = true;
                }
                else
                {
                    return;
                }
            } // sync
            // initializing, running and up change together under stateLock, so no reader holding
            // that lock sees a link that is running but still initializing.
            synchronized (stateLock)
            {
                initializing = false;
                running = true;
                up = true;
            } // sync
            Ack e = new Ack();
            e.setLink((Link)this);
            e.setConference(getConnection());
            e.setStreams(getStreams());
            e.setContext(super.getContext());
            Ack data = e;
            // Set outside stateLock and after the lifecycle flags, so a reader can briefly see
            // isUp() true while isConnected() is still false.
            connected = true;
            int avc = 0;
            int aa = 0;
            int ad = 0;
            int at = 0;
            int vf = 0;
            int index = 0;
            // Same per-type numbering as in fireDown and fireInit, so a stream's indexes match
            // across the init, up and down notifications.
            for (MediaDescription stream : super.getMediaStreams()) {
                int i = 0;
                MediaType streamType = stream.getType();
                if (streamType == MediaType.Audio) {
                    i = aa++;
                } else if (streamType == MediaType.Video) {
                    i = vf++;
                } else if (streamType == MediaType.Text) {
                    i = at++;
                } else if (streamType == MediaType.Application) {
                    i = ad++;
                } else if (streamType == MediaType.Message) {
                    i = avc++;
                }
                
                stream.onLinkUp(data, i, index);
                index++;
            }
            Callback callback = onUp;
            if (callback != null) {
                try {
                    callback.invoke(data);
                } catch (Exception ex) {
                    if (!fireUnhandledException(ex)) {
                        ErrorLog.log(ex, "Link -> OnUp");
                    }
                }
            }
        }
        /**
         * Any type other than Private or Relay is labelled public. Trailing newlines are removed
         * so the log line does not end in blank lines, and the stream number is shown only when
         * the candidate has one.
         */
        private void logCandidate(Candidate candidate, boolean local) {
            
            CandidateType candidateType = candidate.getType();
            String type = (candidateType == CandidateType.Private) ? " (private)" : ((candidateType == CandidateType.Relay) ? " (relay)" : " (public)");
            String streamId = (candidate.getSdpMediaIndex().hasValue()) ? StringUtil.concat(" ", IntegerUtil.toString(Integer.valueOf(candidate.getSdpMediaIndex().getValue()))) : "";
            
            String sdp = candidate.getSdpAttribute();
            while (sdp.endsWith("\n")) {
                sdp = StringUtil.substring(sdp, 0, StringUtil.length(sdp) - "\n".length());
            }
            
            Log.debug("{0} SDP candidate{1} for stream{2}: {3}", new String[]{
            local ? "Local" : "Remote",
            type,
            streamId,
            sdp
            });
            
        }

        /**
         * Trailing newlines are removed for the same reason. The description starts on a new line
         * after the "offer" or "answer" label.
         */
        private void logDescription(SessionDescription description, boolean local) {
            String sdp = description.getSdpMessage();

            while (sdp.endsWith("\n")) {
                sdp = StringUtil.substring(sdp, 0, StringUtil.length(sdp) - "\n".length());
            }
            
            Log.debug("{0} SDP {1}:{2}{3}", new String[]{
                    local ? "Local" : "Remote",
                    description.isOffer() ? "offer" : "answer",
                    "\n",
                    sdp
            });
            
        }

        // Rethrows any throwable without requiring it to be declared.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException at each call site, so a checked exception passes
            // out of methods that do not declare it. Callers write "throw sneakyThrow(x)" so the
            // calling method is seen to end there. The cast does nothing at run time, and the
            // original throwable is rethrown unchanged.
            throw (T) thrown;
        }
}
