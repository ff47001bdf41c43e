/*
 * Runs a per-pair check loop and builds the priority and attributes for ICE connectivity checks.
 * start() creates a fresh TimerThread whose RunLoopListener calls runRefreshLoop. That loop
 * continues while running is set and its timer is still the current scheduler, so either stop()
 * clearing the flag or a later start() replacing the scheduler ends it. stop() hands its
 * completion to the loop through the timer's payload, and the loop runs or forwards it on exit.
 * Refresh and extend results come back through listener objects and the static dispatch methods,
 * which push expiryTime forward or report to the local candidate's failure listener.
 */
package app.baselink;

import app.CastUtil;
import app.Clock;
import app.IntegerUtil;
import app.Log;
import app.MathUtil;
import app.StringUtil;
import app.TimerThread;

/**
 * Keeps one local/remote candidate pair alive on a background timer thread. Each iteration sends a
 * check. For a RelayedCandidate local it also refreshes the allocation and extends the permission
 * periodically.
 */
class CandidatePair {
    /**
     * Written under lock by start and stop but read without the lock by the loop on the timer
     * thread, hence volatile.
     */
    private volatile boolean running;
    /**
     * Pause between loop passes, passed to TimerThread.sleep; start sets it to 1000.
     */
    private int retryDelay;
    /**
     * Guards start, stop and stopKeepAlive so their flag, field and scheduler updates cannot
     * interleave.
     */
    private Object lock = new Object();
    /**
     * Identifies the current loop: each start replaces it, and a loop whose own timer no longer
     * matches exits after its pass.
     */
    private volatile app.TimerThread scheduler;
    private TransportCandidate local;
    /**
     * Only gates the per-pass debug line. The loop sets it back to true at the end of each pass,
     * so stopKeepAlive silences one pass's log, not the check itself.
     */
    private boolean keepAlive = true;
    private boolean nominated;
    /**
     * Type preference given to computePriority for the PRIORITY attribute; it must stay within
     * 0..126 or building attributes throws.
     */
    private static byte typePreference = 110;
    /**
     * Time, in currentTime units, treated as the permission's expiry; start resets it to 0 so the
     * first extend slot always extends.
     */
    private long expiryTime;
    private long priority;
    /**
     * Number of loop passes between refresh and extend attempts on a relayed local; start sets 15.
     */
    private int refreshEvery;
    private TransportCandidate remote;
    private JobState state;
    private boolean useCandidateReceived;
    private boolean closed;
    private CandidatePair parent;

    //Computes the priority of the pair.
    public void computePriority(IceRole role){
        long controlling;
        long controlled;

        // Each candidate's getLifetime holds its computed candidate priority (create and
        // updatePriority store it there), and the role decides which value counts as controlling.
        if (IceRole.Controlling.equals(role)){
            controlling = getLocal().getLifetime();
            controlled = getRemote().getLifetime();
        }else{
            controlling = getRemote().getLifetime();
            controlled = getLocal().getLifetime();
        }

        // Pair priority is 2^32 times the smaller value, plus twice the larger, plus 1 when the
        // controlling value is larger. Example: controlling 5 and controlled 3 give 3*4294967296 +
        // 2*5 + 1 = 12884901899; swapped, the tie bit is 0 and the result is 12884901898.
        setPriority(2 * MathUtil.max(controlling, controlled) + MathUtil.min(controlling, controlled) * (1L << 32) + (controlling > controlled ? 1 : 0));
    }

    //Builds ICE check attributes for the message.
    public RequestMessage buildAttributes(){
        RequestMessage message = new RequestMessage();

        // USERNAME is the remote ufrag, a colon, then the local ufrag, so remote "ab" and local
        // "cd" give "ab:cd".
        message.addAttribute(new UsernameAttribute(StringUtil.format("{0}:{1}", (Object)getLocal().getRemoteUfrag(), (Object)getLocal().getLocalUfrag())));

        // Only the controlling side adds USE-CANDIDATE, and both role attributes carry the local
        // tie-breaker.
        if (IceRole.Controlling.equals(getLocal().getRole())){
            message.addAttribute(new IceControllingAttribute(getLocal().getTieBreaker()));
            message.addAttribute(new UseCandidateAttribute());
        }else{
            message.addAttribute(new IceControlledAttribute(getLocal().getTieBreaker()));
        }

        // Local must be a BrokeredCandidate. Its priority field, used as the component id, must be
        // within 1..256 or this throws.
        message.addAttribute(new PriorityAttribute(TransportCandidate.computePriority(typePreference, ((BrokeredCandidate)getLocal()).getFlowController().getLocalPreference(), getLocal().getPriority())));
        // The integrity key is derived from the remote password kept on the local candidate, and
        // the fingerprint attribute is added after it.
        message.addAttribute(new IntegrityAttribute(CredentialUtil.deriveKey(getLocal().getRemotePassword())));

        message.addAttribute(new FingerprintAttribute());

        return message;
    }

    private void onExtendFailure(ExtendFailureEvent ev) {
        // Failures arriving after stop, or once local is ready, are ignored. Otherwise the failure
        // listener receives this pair.
        if (running && !getLocal().isReady()){
            if (Log.isErrorEnabled()) Log.error(StringUtil.format("Could not extend {0} | {1} permission for stream {2}.", (Object)getLocal().toString(), (Object)getRemote().toString(), (Object)IntegerUtil.toString(getLocal().getPort())), ev.getException());
            getLocal().getFailureListener().invoke(this);
        }
    }

    private void onExtendSuccess(ExtendSuccessEvent ev) {
        extendExpiry();

        if (Log.isDebugEnabled()) Log.debug("Extended {0} | {1} permission for stream {2}.", new String[]{getLocal().toString(), getRemote().toString(), IntegerUtil.toString(getLocal().getPort())});
    }

    public boolean equals(Object obj){
        CandidatePair other = (CandidatePair)CastUtil.tryCast(obj, CandidatePair.class);

        if (other == null)
        {
            return false;
        }

        // Equality uses only the two candidates, like hashCode, so pairs with different state,
        // priority or nomination still compare equal and collide in hash sets.
        return other.getLocal().equals(getLocal()) && other.getRemote().equals(getRemote());
    }

    public String describePair(){
        // Joins the two candidate keys with no separator; each key is the digest that toKey
        // produces.
        return StringUtil.concat(getLocal().toKey(), getRemote().toKey());
    }

    public TransportCandidate getLocal(){
        return local;
    }

    public boolean isNominated(){
        return nominated;
    }

    public long getPriority(){
        return priority;
    }

    public TransportCandidate getRemote(){
        return remote;
    }

    public JobState getState(){
        return state;
    }

    private long currentTime(){
        // Clock ticks divided by 10000; the expiry arithmetic in this class treats the result as
        // milliseconds.
        return Clock.toTicks(Clock.now()) / 10000L;
    }

    public boolean isUseCandidateReceived(){
        return useCandidateReceived;
    }

    public boolean isClosed(){
        return closed;
    }

    public CandidatePair getParent(){
        return parent;
    }

    public int hashCode(){
        // Combines the same two fields as equals, keeping the equals and hashCode contract.
        return getLocal().hashCode() * 31 + getRemote().hashCode();
    }

    public CandidatePair(TransportCandidate local, TransportCandidate remote){
        setLocal(local);
        setRemote(remote);
    }

    /**
     * Reached only through RunLoopListener, with the timer that start created; that timer is
     * compared with scheduler before every pass.
     */
    private void runRefreshLoop(TimerThread timer){
        RefreshRequest request;
        ExtendRequest extendRequest;

        RelayedCandidate relay;
        RequestMessage message;
        IpEndpoint relayAddress;
        // A RelayedCandidate local means relayed: checks go through its base, and refresh and extend
        // run.
        boolean hasRelay = getLocal() instanceof RelayedCandidate;
        // Counts passes for relayed locals only, because the short-circuit test skips the
        // increment otherwise.
        int verifyEvery = 0;

        SendRequestArgs outgoingMessage;

        // A loop that start() has replaced after a stop ends too.
        while (running && timer == scheduler) {
            // beginIteration and endIteration bracket each pass, including the send and the sleep.
            timer.beginIteration();

            //Build the check message for the remote candidate.
            message = buildAttributes();

            if (keepAlive) Log.debug("Keeping {0} alive for {1} stream.", new String[]{toString(), getLocal().getLabel()});

            // For a relayed local, the check carries the relay's base as the relayed remote
            // candidate; otherwise that field is null.
            if (hasRelay) relayAddress = ((RelayedCandidate)getLocal()).getBase();
            else relayAddress = null;

            //Send a check packet to the remote candidate.
            outgoingMessage = new SendRequestArgs(message, getRemote());
            outgoingMessage.setRelayedRemoteCandidate(relayAddress);
            outgoingMessage.setRetransmitCount(3);

            ((BrokeredCandidate)getLocal()).getFlowController().sendRequest(outgoingMessage);

            // With refreshEvery 15, the counter reaches 15 on passes 15, 30, 45 and so on, resets
            // to 0, and only on those passes are refresh and extend tried.
            if (hasRelay && ++verifyEvery == refreshEvery){
                verifyEvery = 0;
                relay = (RelayedCandidate)getLocal();

                // When the relay cannot refresh, only the refresh is skipped; the extend check
                // below still runs.
                if (relay.canRefresh()){
                    if (Log.isDebugEnabled()) Log.debug("Refreshing {0} for stream {1}...", new String[]{getLocal().toString(), IntegerUtil.toString(getLocal().getPort())});

                    request = new RefreshRequest();
                    request.setOnFailure(new RefreshFailureListener(this, this));
                    request.setOnSuccess(new RefreshSuccessListener(this, this));

                    relay.refresh(request);
                }

                // Extends only near expiry, so after a success has pushed expiryTime out, later
                // 15-pass slots skip this until the last minute.
                if (needsExtend()){
                    if (Log.isDebugEnabled()) Log.debug("Extending {0} | {1} permission for stream {2}...", new String[]{getLocal().toString(), getRemote().toString(), IntegerUtil.toString(getLocal().getPort())});

                    extendRequest = new ExtendRequest(getRemote());
                    extendRequest.setOnFailure(new ExtendFailureListener(this, this));
                    extendRequest.setOnSuccess(new ExtendSuccessListener(this, this));

                    relay.extendPermission(extendRequest);
                }
            }

            // Restores keep-alive logging for the next pass after any stopKeepAlive call.
            keepAlive = true;

            TimerThread.sleep(retryDelay);

            timer.endIteration();
        }

        // On exit, a relayed local is closed and takes the completion that stop() left on this
        // loop's timer. Otherwise the completion runs here, on the timer thread.
        app.Completion completion = (app.Completion) timer.getPayload();

        if (hasRelay){
            ((RelayedCandidate)getLocal()).close(completion);
        }
        else if (completion != null){
            completion.invoke();
        }
    }

    public void stopKeepAlive(){
        synchronized (lock){
            keepAlive = false;
        }
    }

    private boolean needsExtend() {
        // True once now is past the expiry minus 60000. Example: expiryTime 500000 gives a
        // threshold of 440000, so 440001 extends and 440000 does not. With expiryTime 0 after
        // start, any positive time extends.
        long expiry = this.expiryTime - 60000;
        return currentTime() > expiry;
    }

    private void onRefreshFailure(RefreshFailureEvent event){
        // Gated the same way as extend failures. A failure that arrives while running and not
        // ready hands this pair to the local candidate's failure listener.
        if (running && !getLocal().isReady()){
            if (Log.isErrorEnabled()) Log.error(StringUtil.format("Could not refresh {0} for stream {1}.", (Object)getLocal().toString(), (Object)IntegerUtil.toString(getLocal().getPort())), event.getException());
            getLocal().getFailureListener().invoke(this);
        }
    }

    private void onRefreshSuccess(RefreshSuccessEvent ev){
        if (Log.isDebugEnabled()) Log.debug("Refreshed {0} for stream {1}.", new String[]{getLocal().toString(), IntegerUtil.toString(getLocal().getPort())});
    }

    public void setLocal(TransportCandidate value){
        this.local = value;
    }

    public void setNominated(boolean value){
        this.nominated = value;
    }

    public void setPriority(long value){
        this.priority = value;
    }

    public void setRemote(TransportCandidate value){
        this.remote = value;
    }

    public void setState(JobState value){
        this.state = value;
    }

    public void setUseCandidateReceived(boolean value){
        this.useCandidateReceived = value;
    }

    public void setClosed(boolean value){
        this.closed = value;
    }

    public void setParent(CandidatePair value){
        this.parent = value;
    }

    //Starts the timer that is used to refresh the permission.
    public boolean start(){
        synchronized (lock){
            // A pair that is already running, or whose local candidate is pruned, is left
            // untouched and false is returned.
            if (!(running || getLocal().isPruned())){
                running = true;
                // Every start resets timing, keep-alive and expiry state, so a restarted pair
                // extends again at its first 15-pass slot.
                retryDelay = 1000;
                keepAlive = true;
                refreshEvery = 15;
                expiryTime = 0;
                // A new TimerThread on each start makes any earlier loop see that its timer
                // differs from scheduler and exit after its current pass.
                scheduler = new TimerThread(new RunLoopListener(this, this));
                scheduler.setBackground(true);
                scheduler.start();
                return true;
            }

            return false;
        }
    }

    //Stops the timer that is used to refresh the permission.
    public boolean stop(app.Completion completion) {
        synchronized (lock) {
            if (running) {
                // The completion is parked on the current timer and picked up when the loop
                // leaves, after at most one more pass. It then runs on the timer thread or goes to
                // the relay's close.
                scheduler.setPayload(completion);
                running = false;
                return true;
            }
        }

        // When nothing was running, the completion runs at once on the caller's thread, outside
        // the lock, and false reports that no loop was stopped.
        if (completion != null) completion.invoke();

        return false;
    }

    public String toString(){
        String name;

        try {
            // If either candidate's toString throws, the name falls back to plain address and port
            // text for both candidates.
            name = StringUtil.format("{0} | {1}", (Object)getLocal().toString(), (Object)getRemote().toString());
        }catch (Exception error){
            name = StringUtil.format("{0}:{1} | {2}:{3}", new Object[]{getLocal().getIPAddress(), IntegerUtil.toString(getLocal().getPortNumber()), getRemote().getIPAddress(), IntegerUtil.toString(getRemote().getPortNumber())});
        }

        return name;
    }

    private void extendExpiry(){
        // 300 * 1000 = 300000, five minutes in currentTime's millisecond units; needsExtend then
        // stays false for the first 240000 of them.
        expiryTime = currentTime() + 300 * 1000;
    }

    //Entry points for the listener classes, which cannot reach the private handlers.
    static void dispatchRefreshFailure(CandidatePair pair, RefreshFailureEvent event){
        pair.onRefreshFailure(event);
    }

    static void dispatchRefreshSuccess(CandidatePair pair, RefreshSuccessEvent event){
        pair.onRefreshSuccess(event);
    }

    static void dispatchExtendFailure(CandidatePair pair, ExtendFailureEvent event){
        pair.onExtendFailure(event);
    }

    static void dispatchExtendSuccess(CandidatePair pair, ExtendSuccessEvent event){
        pair.onExtendSuccess(event);
    }

    static void dispatchRefreshLoop(CandidatePair pair, TimerThread timer){
        pair.runRefreshLoop(timer);
    }
}
