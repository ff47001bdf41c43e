/*
 * Runs one SCTP association over a TransportSocket. It covers the INIT, INIT_ACK, COOKIE_ECHO and
 * COOKIE_ACK handshake, splits outgoing messages into DATA chunks and retransmits them, and
 * reassembles, orders and acknowledges incoming DATA. Callers set things up with initiate or by
 * receiving a peer INIT, call start to launch the background send loop, pass each received packet
 * to processPacket and queue messages with send; shutdown and abort tear the association down.
 * Handlers and send only queue chunks and update the TransmissionControlBlock, then call
 * lock.signal(). runSendLoop wakes on that signal or on its own deadlines, applies received SACKs
 * and turns the queues into packets through sendChunks.
 */
package app.baselink;

import java.util.ArrayList;

import app.ArrayUtil;
import app.ByteBuilder;
import app.Callback;
import app.ControlListener;
import app.ListUtil;
import app.Log;
import app.MathUtil;
import app.Monitor;
import app.RandomSource;
import app.TimeValue;
import app.TimerCallback;
import app.TimerThread;
import app.TsnHolder;
import app.ValueHolder;

/**
 * Each instance drives a single association: it owns one TransmissionControlBlock, the outgoing
 * data and control queues, the receive queue and the send-loop thread launched by start().
 */
class Association {
    //Socket with which the association communicates with the lower layers
    private TransportSocket socket;
    /**
     * Set by shutdown and never cleared; transmit reads it to return -1 instead of throwing when a
     * socket write fails during teardown.
     */
    private boolean shuttingDown;
    /**
     * Outgoing DATA chunks keyed by TSN, kept until a received SACK's cumulative TSN covers them
     * or shutdown clears the queue.
     */
    private TsnQueue dataQueue = new TsnQueue();
    /**
     * Incoming DATA chunks past the cumulative TSN, held until they are delivered and contiguous
     * with the cumulative TSN, when processPacket removes them.
     */
    private TsnQueue receivedQueue = new TsnQueue();
    /**
     * Pending control chunks; sendChunks takes at most one per packet.
     */
    private ControlQueue controlQueue = new ControlQueue();
    private TransmissionControlBlock tcb;
    /**
     * Recomputed each send-loop cycle from the retransmit deadline; sendChunks reads it to decide
     * whether chunks already sent go out again.
     */
    private boolean timedOut;
    /**
     * The TSN just before the next data chunk sendChunks examines; reset every cycle to one before
     * the first queued TSN.
     */
    private long scanStart;
    private ControlListener handler;
    /**
     * Guards the queues and tcb between caller threads and the send loop; signal wakes the loop
     * from its timed await.
     */
    private Monitor lock = new Monitor();
    /**
     * Number of dataQueue entries sendChunks has examined in the current send-loop cycle; the data
     * walk stops once it reaches the queue size.
     */
    private int sentCount;
    /**
     * Set by send so the next send-loop cycle treats data as due and arms the retransmit deadline;
     * cleared by that cycle.
     */
    private boolean hasPendingData;
    /**
     * runSendLoop keeps cycling while this is true; start sets it and shutdown clears it.
     */
    private boolean started = false;
    private TimerThread initThread = null;

    /**
     * Starting from the TSN of a message's last fragment, walks backwards with
     * ChecksumUtil.previous until it reaches a chunk flagged first, then writes the payloads in
     * sending order to dataOut and the visited TSNs, last fragment first, to tsnOut. Example:
     * fragments at TSNs 7, 8 and 9, called with 9, give the payload of 7+8+9 and tsnOut {9, 8, 7}.
     * The starting TSN must be in receivedQueue.
     */
    private void assembleMessage(ValueHolder dataOut, ValueHolder tsnOut, long tsn)
    {
        boolean complete = false;
        ArrayList<DataChunk> dataChunks = new ArrayList<DataChunk>();
        ArrayList<TsnHolder> tsns = new ArrayList<TsnHolder>();
        ByteBuilder dataBuilder = new ByteBuilder();

        while (!complete)
        {
            dataChunks.add(receivedQueue.get(tsn));
            tsns.add(new TsnHolder(tsn));
            if (receivedQueue.get(tsn).isFirst())
            {
                complete = true;
            }
            else
            {
                tsn = ChecksumUtil.previous(tsn);
                // A missing predecessor breaks the chain; the loop then stops and returns only the
                // fragments found so far instead of looking further back.
                if (!receivedQueue.contains(tsn))
                {
                    Log.warn("SCTP: While assembling, did not encounter the beginning of the message in the receiving queue.");
                    complete = true;
                }
            }
        }

        // Chunks were collected from the last fragment backwards, so append them in reverse order
        for (int x = ListUtil.size(dataChunks) - 1; x > -1; x--)
        {
            dataBuilder.append(((DataChunk) ListUtil.asList(dataChunks).get(x)).getPayload());
        }
        dataOut.set(dataBuilder.toByteArray());
        // tsnOut gets a new array built from the collected TSNs so that deliverMessage can mark
        // each fragment delivered.
        tsnOut.set(new long[ListUtil.size(tsns)]);
        for (int y = 0; y < ArrayUtil.length((long[])tsnOut.get()); y++)
        {
            ((long[])tsnOut.get())[y] = ((TsnHolder) ListUtil.asList(tsns).get(y)).getValue();
        }
    }


    /**
     * Builds and transmits at most one packet per call, in this order: one control chunk, then the
     * pending SACK if its deadline has passed and it fits, then data chunks while the packet stays
     * under 1050 bytes. Returns true when something was left for a later packet, which makes
     * runSendLoop call again. Must run with lock held, which the synchronized block takes itself.
     */
    private boolean sendChunks()
    {
        boolean ret;

        synchronized (lock)
        {
            Callback priorityCallback = null;

            long tag = tcb.getPeerTag();
            Object priority = null;
            ArrayList<Chunk> chunks = new ArrayList<Chunk>();
            boolean canSendData = true;
            boolean rerun = false;
            if (controlQueue.size() > 0)
            {
                QueuedChunk chunk = controlQueue.poll();
                // An INIT_ACK takes its tag from the peer tag in its state cookie because
                // handleInit keeps the new association's values only in that cookie and never
                // writes them into tcb.
                if (chunk.getType() == ChunkType.initAck())
                {
                    tag = ((SctpInitAckChunk) chunk).getStateCookie().cookie().peerTag();
                }
                // A control chunk that disallows data keeps DATA out of this packet; the branch
                // below then asks for another call so the data goes in a later packet.
                canSendData &= chunk.allowsData();
                chunks.add((Chunk)chunk);
                priorityCallback = ((QueuedChunk) chunk).getCallback();
                // Only one control chunk per packet, so any still queued mean another call is
                // needed.
                if (controlQueue.size() > 0)
                {
                    rerun = true;
                }
            }
            int totalSize = 0;
            // A SACK is added only when its deadline has passed and at least one packet arrived
            // since the last SACK; processPacket sets the deadline to now when it wants an
            // immediate SACK.
            if (tcb.getSackDeadline() < ChecksumUtil.now() && tcb.getPacketsSinceSack() > 0)
            {
                for(Chunk c_ : chunks)
                {
                    totalSize += ArrayUtil.length(c_.toBytes());
                }
                SackChunk sack = tcb.getOutgoingSack();
                // Example: a 200-byte control chunk plus a 40-byte SACK gives 240, under the 1050
                // limit, so the SACK is bundled; otherwise it waits for the rerun.
                if (totalSize + ArrayUtil.length(sack.toBytes()) < 1050)
                {
                    tcb.setPacketsSinceSack(0);
                    chunks.add((Chunk) sack);
                    // After a SACK goes out, the counter restarts and the next deadline is 500
                    // after now, so another SACK waits for new data.
                    tcb.setSackDeadline(500L + ChecksumUtil.now());
                }
                else
                {
                    rerun = true;
                }
            }
            // Data is added only when there is queued data, the control chunk in this packet
            // allows it, and the association state allows sending.
            if (dataQueue.size() > 0 && canSendData && SctpState.canSendData(tcb.getState()))
            {
                for(Chunk c_ : chunks)
                {
                    totalSize += ArrayUtil.length(c_.toBytes());
                }
                boolean done = false;
                DataChunk data;
                int dataChunkSize;
                while (!done && dataQueue.size() > sentCount)
                {
                    data = null;
                    long x = scanStart;
                    while (data == null) {
                        x = ChecksumUtil.next(scanStart);
                        data = (DataChunk) dataQueue.get(x);
                    }
                    // A chunk goes out only if it is not acked and either has never been sent,
                    // shown by a negative sent time, or the retransmit timer has expired, in which
                    // case already-sent chunks are resent.
                    if (!data.isAcked() && (data.getSentTime() < 0 || timedOut))
                    {
                        dataChunkSize = totalSize + ArrayUtil.length(data.toBytes());
                        // Example: with 900 bytes already in the packet, a 962-byte data chunk
                        // gives 1862, which is not under 1050, so this packet ends and the chunk
                        // waits.
                        if (totalSize + ArrayUtil.length(data.toBytes()) < 1050)
                        {
                            sentCount++;
                            scanStart = x;
                            chunks.add((Chunk) data);
                            data.setSentTime(ChecksumUtil.now());
                            totalSize = dataChunkSize;
                        }
                        else
                        {
                            done = true;
                        }
                    }
                    else
                    {
                        // Acked chunks, and sent chunks with no timeout, are skipped but still
                        // counted so the walk moves on and ends.
                        sentCount++;
                        scanStart = x;
                    }
                }

                // Entries not yet examined mean the packet filled up, so another call is
                // requested.
                if (dataQueue.size() > sentCount)
                    rerun = true;
            }
            else if (dataQueue.size() > 0 && !canSendData)
                rerun = true;
            CommonHeader header = new CommonHeader(9, 9, tag);
            if (ListUtil.size(chunks) > 0)
            {
                Packet packet = new Packet(header, (Chunk[]) chunks.toArray(new Chunk[0]));
                if (packet != null)
                {
                    // sendCount counts transmitted packets so runSendLoop can pause between them.
                    transmit(packet);
                    sendCount++;
                    // Chunks queued with a callback (INIT and COOKIE_ECHO here) get a background
                    // timer thread. Its InitTimerState payload carries the sent packet and the
                    // state at send time, which runInitLoop reads back to retransmit while that
                    // state lasts.
                    if (priorityCallback != null)
                    {
                        TimerThread ct = new TimerThread(priorityCallback, true);
                        ct.setPayload(new InitTimerState(packet, tcb.getState()));
                        ct.setBackground(true);
                        ct.launch();
                    }
                }
            }
            ret = rerun;
        }
        return ret;
    }

    /**
     * Accepts a packet when tcb.getState() equals 1 or when its verification tag equals the local
     * tag; processPacket drops every other packet without logging.
     */
    private boolean isValidTag(Packet packet)
    {
        return 1 == tcb.getState() || tcb.getLocalTag() == packet.getHeader().getVerificationTag();
    }

    /**
     * shuttingDown is set before taking the lock, so a failing socket write during teardown
     * returns -1 instead of throwing. Under the lock the state becomes CLOSED, the send loop is
     * told to stop, each pending message's request is failed, and the loop is woken so it sees
     * started is false. The socket is dropped last.
     */
    public void shutdown()
    {
        Log.info("SCTP: Shutdown association");
        shuttingDown = true;
        synchronized (lock)
        {
            tcb.setState(SctpState.CLOSED);
            started = false;
            if (dataQueue.size() > 0)
            {
                long checkTsn = dataQueue.firstTsn();
                boolean done = false;
                long count = 0;
                long totalCount = dataQueue.size();
                // Walks TSNs upward from the first queued one and counts only those present, so
                // gaps do not end the walk early. Example: queue {5, 6, 8} checks 5, 6, 7 and 8,
                // and the count reaches 3 at TSN 8.
                while (!done)
                {
                    if (dataQueue.contains(checkTsn))
                    {
                        DataChunk checkData = (DataChunk)dataQueue.get(checkTsn);
                        count++;
                        // Raising the failure only on a message's last fragment reports each
                        // message once, even when it was split into several chunks.
                        if (checkData.isLast())
                        {
                            if (checkData.getRequest() != null)
                            {
                                checkData.getRequest().raiseFailure(null, null, new Exception("SCTP: message delivery not acknowledged before shutdown."));
                            }
                        }
                    }
                    done = count >= totalCount;
                    checkTsn = ChecksumUtil.next(checkTsn);
                }
                dataQueue.clear();
            }
            lock.signal();
        }
        setSocket((TransportSocket)null);
    }

    public TransportSocket getSocket()
    {
        return socket;
    }

    /**
     * A SACK is due after this many data-carrying packets; processPacket also sets the counter to
     * this value to force an immediate SACK.
     */
    private int getSackFrequency()
    {
        return 2;
    }

    ControlListener getHandler()
    {
        return handler;
    }

    /**
     * Added to now when the send loop arms the retransmit deadline.
     */
    private int getRetransmitTimeout()
    {
        return 30000;
    }

    /**
     * Rejects channel counts below 1 and builds the control block with the callbacks. Checked
     * exceptions are rethrown through sneakyThrow, so callers need not declare them. Example:
     * numAllowedChannels 0 throws before any control block exists, though the socket has already
     * been stored.
     */
    public Association(TransportSocket s, int numWantedChannels, int numAllowedChannels, long receiverWindow, TimerCallback establishedCallback, TimerCallback closeCallback)
    {
        try
        {
            setSocket(s);

            if (numAllowedChannels < 1)
            {
                throw new Exception("SCTP: Maximum supported number of inbound channels must be at least 1");
            }

            if (numWantedChannels < 1)
            {
                throw new Exception("SCTP: Desirable number of outbound channels must be at least 1");
            }

            tcb = new TransmissionControlBlock(numWantedChannels, numAllowedChannels, receiverWindow);

            tcb.setEstablishedCallback(establishedCallback);
            tcb.setCloseCallback(closeCallback);

            controlQueue = new ControlQueue();
            dataQueue = new TsnQueue();
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    public void initiate()
    {
        if (tcb.getState() == SctpState.CLOSED)
        {
            synchronized (lock)
            {
                // The local tag is a random value from 1 to 0xFFFFFFFE: nextDouble is below 1, and
                // max with 1 rules out zero, which handleInitAck treats as invalid in a peer's
                // reply.
                tcb.setLocalTag(MathUtil.max(1L, (long)(RandomSource.nextDouble()*0xFFFFFFFFl)));
                // The same random value also serves as the first outgoing TSN.
                tcb.setNextTsn(tcb.getLocalTag());

                SctpInitChunk initChunk = new SctpInitChunk(tcb.getLocalTag(), tcb.getReceiverWindow(), tcb.getOutboundChannels().count(), tcb.getInboundChannels().count(), tcb.getNextTsn(), null, null, null, null);

                tcb.setState(SctpState.COOKIE_WAIT);

                // With the callback attached, sendChunks starts the retransmit timer thread once
                // the INIT has been sent.
                initChunk.setCallback(new InitSendCallback(this, this));

                controlQueue.add((QueuedChunk)initChunk);
                Log.info("SCTP: sending INIT and moving into the COOKIE_WAIT state");
                // Only runSendLoop sends queued chunks, so the INIT goes out only after start()
                // has launched it; the signal wakes a loop that is already waiting.
                lock.signal();
            }
        }
        else
        {
            Log.warn("SCTP: Cannot initiate an association when connection is not closed.");
            // Initiating in any state other than CLOSED fires the close callback instead of
            // throwing.
            if (tcb.getCloseCallback() != null)
            {
                tcb.getCloseCallback().fire();
            }
        }
    }

    /**
     * Every 200, while the state still equals the one recorded when the packet was sent and
     * retries are not negative, it resends the packet and decrements the retry count. When fewer
     * than 1 retry remains it decrements once more and aborts. Example: retries 2 gives two
     * resends, then an abort that leaves -1 and ends the loop. A handshake step that changes the
     * state, such as an INIT_ACK, ends the loop early.
     */
    void runInitLoop(TimerThread ct)
    {
        int currentState = ((InitTimerState)ct.getPayload()).getState();
        while (tcb.getState() == currentState && tcb.getInitRetries() >= 0)
        {
            ct.beginCycle();
            TimerThread.pause(200);
            Packet initPacket = ((InitTimerState)ct.getPayload()).getPacket();
            // The state is checked again after the pause because a packet handled in the meantime
            // may have moved the handshake on.
            if (tcb.getInitRetries() < 1 && tcb.getState() == currentState)
            {
                synchronized (lock)
                {
                    int initRetries = tcb.getInitRetries();
                    tcb.setInitRetries(--initRetries);
                    abort();
                    Log.info("SCTP: Closing connection. Reached the maximum number of retransmissions at the initialization stage.");
                }
            }
            else if (tcb.getState() == currentState)
            {
                synchronized (lock)
                {
                    transmit(initPacket);
                    int initRetries = tcb.getInitRetries();
                    tcb.setInitRetries(--initRetries);
                }
            }
            ct.endCycle();
        }
    }

    /**
     * Checking and setting started under the lock means concurrent calls launch only one loop
     * thread; later calls return false until shutdown clears the flag.
     */
    public boolean start()
    {
        synchronized (lock)
        {
            if (started)
            {
                    return false;
            }
            started = true;
        }

        initThread = new TimerThread(new SendLoopCallback(this, this));
        initThread.setBackground(true);
        initThread.launch();

        return true;
    }

    /**
     * Drops invalid or wrongly tagged packets, then handles the chunks in order. If DATA arrived
     * it recomputes the cumulative TSN, delivers complete messages and builds the outgoing SACK;
     * finally it decides how soon a SACK is sent. Exceptions, including the one for an unfinished
     * fragmented message, are rethrown unchecked.
     */
    public void processPacket (Packet incomingPacket)
    {
        try
        {
            if (!Packet.isValid(incomingPacket))
            {
                return;
            }
            if (!isValidTag(incomingPacket))
            {
                return;
            }
            // reply turns false after an INIT, an INIT_ACK, or a misplaced or failed control
            // chunk; every branch requires it, so the rest of the packet is then ignored.
            boolean reply = true;
            boolean shouldSack = false;
            int numData = 0;
            int newData = 0;
            // The cumulative TSN before this packet; the delivery scan starts just after it.
            long oldCumulative = tcb.getCumulativeTsn();
            for (int x = 0; x < ArrayUtil.length(incomingPacket.getChunks()); x++)
            {
                if (incomingPacket.getChunks()[x].getType() == ChunkType.init() && reply)
                {
                    reply = false;

                    // Handshake chunks count only as the first chunk of a packet and in the
                    // expected state; otherwise they are logged and the rest of the packet is
                    // skipped.
                    if (tcb.getState() == SctpState.CLOSED && x == 0)
                    {
                        handleInit((SctpInitChunk) incomingPacket.getChunks()[0]);
                    }
                    else
                    {
                        Log.info("SCTP: Association not in CLOSED state when INIT received or control chunk not the first in sequence. Stale packet?");
                    }
                }
                else if (incomingPacket.getChunks()[x].getType() == ChunkType.initAck() && reply)
                {
                    reply = false;
                    if (tcb.getState() == SctpState.COOKIE_WAIT && x == 0)
                    {
                        handleInitAck((SctpInitAckChunk) incomingPacket.getChunks()[0]);
                    }
                    else
                    {
                        Log.info("SCTP: Association not in COOKIE_WAIT state when INIT received or control chunk not the first in sequence. Stale packet?");
                    }
                }
                else if (incomingPacket.getChunks()[x].getType() == ChunkType.cookieEcho() && reply)
                {
                    // COOKIE_ECHO is taken in CLOSED, the normal responder path, or in ESTABLISHED
                    // as a duplicate; a failed check aborts the association.
                    if ((tcb.getState() == SctpState.CLOSED || tcb.getState() == SctpState.ESTABLISHED) && x == 0)
                    {
                        if (!validateCookie((CookieChunk) incomingPacket.getChunks()[0], incomingPacket.getHeader()))
                        {
                            reply = false;
                            abort();
                        }
                    }
                    else
                    {
                        reply = false;
                        Log.info("SCTP: Cookie received in state other than CLOSED or control chunk not the first in sequence. Stale packet?");
                    }
                }
                else if (incomingPacket.getChunks()[x].getType() == ChunkType.cookieAck() && reply)
                {
                    if (tcb.getState() == SctpState.COOKIE_ECHOED && x == 0)
                    {
                        synchronized (lock)
                        {
                            enterEstablished();
                            // Restores the retry budget once the handshake finishes.
                            tcb.setInitRetries(6000);
                        }
                    }
                    else
                    {
                        reply = false;
                        Log.info("SCTP: Cookie_ack received in state other than SCTPStates.COOKIE_ECHOED or control chunk not the first in sequence. Stale packet?");
                    }
                }
                else if (incomingPacket.getChunks()[x].getType() == ChunkType.data() && reply)
                {
                    // DATA in any other state is ignored without a log message.
                    if (tcb.getState() == SctpState.ESTABLISHED || tcb.getState() == SctpState.SHUTDOWN_PENDING || tcb.getState() == SctpState.SHUTDOWN_RECEIVED || tcb.getState() == SctpState.SHUTDOWN_SENT || tcb.getState() == SctpState.COOKIE_ECHOED)
                    {
                        numData ++;
                        DataChunk dataChunk = (DataChunk) incomingPacket.getChunks()[x];
                        // Each chunk carries at least one byte, so a TSN further ahead than the receiver window cannot fit into it
                        long tsnOffset = (dataChunk.getTsn() - tcb.getCumulativeTsn()) & 0xFFFFFFFFl;
                        // The mask makes the offset wrap at 2^32: cumulative 0xFFFFFFF0 and TSN 5
                        // give 0x15 = 21, accepted when the window is at least 21.
                        if (tsnOffset <= tcb.getReceiverWindow())
                        {
                            if (ChecksumUtil.compare(dataChunk.getTsn(), tcb.getHighestTsn()) == 1)
                            {
                                tcb.setHighestTsn(dataChunk.getTsn());
                            }
                            // Only TSNs after the cumulative TSN that are not already queued count
                            // as new. Duplicates still count in numData, which lowers the ratio
                            // used below.
                            if (ChecksumUtil.compare(dataChunk.getTsn(), tcb.getCumulativeTsn()) == 1)
                            {
                                if (!receivedQueue.contains(dataChunk.getTsn()))
                                {
                                    newData++;
                                    receivedQueue.add(dataChunk);
                                }
                            }
                        }
                        else
                        {
                            Log.warn("SCTP: Received DATA chunk with a TSN outside the receiver window. Discarding chunk.");
                        }
                    }
                }
                else if (incomingPacket.getChunks()[x].getType() == ChunkType.sack() && reply)
                {
                    if (tcb.getState() == SctpState.ESTABLISHED || tcb.getState() == SctpState.SHUTDOWN_PENDING || tcb.getState() == SctpState.SHUTDOWN_RECEIVED || tcb.getState() == SctpState.COOKIE_ECHOED)
                    {
                        // Keeps the incoming SACK when there is none yet or when the comparison
                        // with the stored one returns less than 2. shouldSack then flags it for
                        // the send loop.
                        if (tcb.getReceivedSack() == null || ChecksumUtil.compare(((SackChunk) incomingPacket.getChunks()[x]).sequence(), tcb.getReceivedSack().sequence()) < 2)
                        {
                            tcb.setReceivedSack((SackChunk) incomingPacket.getChunks()[x]);
                            shouldSack = true;
                        }
                    }
                    else if (tcb.getState() == SctpState.CLOSED)
                    {
                    }
                }
            }
            if (numData > 0)
            {
                if (receivedQueue.size() > 0)
                {
                    long startTsn = receivedQueue.firstTsn();
                    // The scan window starts right after the old cumulative TSN unless the first
                    // queued TSN compares as earlier, so position 0 may be a TSN that has not
                    // arrived.
                    if (ChecksumUtil.compare(startTsn, ChecksumUtil.next(oldCumulative)) == 1)
                    {
                        startTsn = ChecksumUtil.next(oldCumulative);
                    }
                    int totalTsns;
                    long endTsn = tcb.getHighestTsn();
                    boolean before = false;
                    // Counts the TSNs from start to highest, inclusive. Example of the wrapped
                    // case: start 0xFFFFFFFE and highest 1 give 1 + 2 + 1 = 4 positions, for
                    // 0xFFFFFFFE, 0xFFFFFFFF, 0 and 1.
                    if (startTsn <= endTsn)
                        totalTsns = (int)(endTsn - startTsn + 1);
                    else
                    {
                        totalTsns = (int)(endTsn + 2 + (0xFFFFFFFFl - startTsn));
                        before = true;
                    }
                    // dataExists[i] is true when TSN start+i, wrapped, is in receivedQueue.
                    boolean[] dataExists = new boolean[totalTsns];
                    for (long tsn : receivedQueue.tsns())
                    {
                        if (!before)
                            dataExists[(int)(tsn - startTsn)] = true;
                        else
                        {
                            // In the wrapped case, TSNs above endTsn lie before the wrap and index
                            // directly; the others index as 1 + tsn + (0xFFFFFFFF - start).
                            // Example: start 0xFFFFFFFE and TSN 0 give index 2.
                            if (tsn > endTsn)
                                dataExists[(int)(tsn - startTsn)] = true;
                            else
                                dataExists[(int)(1 + tsn + (0xFFFFFFFFl - startTsn))] = true;
                        }
                    }
                    int cumulativeTsnIndex = 0;
                    // While newFrag holds, each present position from 0 moves cumulativeTsnIndex
                    // forward; the first absent one switches to gap-block mode. Example:
                    // cumulative 100 and queued 101, 102, 104, 105 give flags T,T,F,T,T, index 2,
                    // one block (2,3) and a new cumulative TSN of 102.
                    boolean newFrag = dataExists[cumulativeTsnIndex];
                    ArrayList<GapAckBlock> gaps = new ArrayList<GapAckBlock>();
                    GapAckBlock currentBlock = null;
                    boolean inBlock = false;
                    boolean inFrag = false;
                    for (int x = 0; x < ArrayUtil.length(dataExists); x++)
                    {

                        if (newFrag)
                        {
                            if (dataExists[x])
                            {
                                cumulativeTsnIndex++;
                            }
                            else
                            {
                                newFrag = false;
                            }
                        }
                        else
                        {
                            if (inBlock)
                            {
                                if (!dataExists[x])
                                {
                                    currentBlock.setEnd(x - cumulativeTsnIndex);
                                    gaps.add(currentBlock);
                                    currentBlock = null;
                                    inBlock = false;
                                }
                            }
                            else
                            {
                                if (dataExists[x])
                                {
                                    // Block offsets count from the new cumulative TSN itself,
                                    // hence the +1: position 3 with index 2 gives offset 2, which
                                    // is TSN 104.
                                    currentBlock = new GapAckBlock(x - cumulativeTsnIndex + 1, x - cumulativeTsnIndex + 1);
                                    inBlock = true;
                                }
                            }
                        }
                        // Delivery runs in the same pass: present chunks not yet delivered are
                        // checked for complete messages.
                        if (dataExists[x])
                        {
                            DataChunk checkData = receivedQueue.get(computeTsn(x, before, startTsn));
                            if (!checkData.isDelivered())
                            {
                                if (inFrag)
                                {
                                    // A first fragment inside an open fragmented message means the
                                    // earlier one never ended, so the whole packet fails with an
                                    // exception.
                                    if (checkData.isFirst())
                                    {
                                        throw new Exception("SCTP: Encountered an unfinished message");
                                    }
                                    // On the last fragment the message is delivered if it is
                                    // unordered, or if its sequence equals the channel's expected
                                    // sequence, which then advances. An ordered message that is
                                    // not yet due stays queued for a later packet.
                                    if (checkData.isLast())
                                    {
                                        inFrag = false;
                                        if (checkData.isUnordered())
                                        {
                                            deliverMessage(checkData.getTsn());
                                        }
                                        else if (checkData.getSequence() == tcb.getInboundChannels().channel(checkData.getChannel()).getSequence())
                                        {
                                            deliverMessage(checkData.getTsn());
                                            tcb.getInboundChannels().channel(checkData.getChannel()).setSequence(ChecksumUtil.next(tcb.getInboundChannels().channel(checkData.getChannel()).getSequence()));
                                        }
                                    }
                                }
                                else
                                {
                                    if (checkData.isFirst())
                                    {
                                        if (checkData.isLast())
                                        {
                                            if (checkData.isUnordered())
                                            {
                                                deliverMessage(checkData.getTsn());
                                            }
                                            else if (checkData.getSequence() == tcb.getInboundChannels().channel(checkData.getChannel()).getSequence())
                                            {
                                                deliverMessage(checkData.getTsn());
                                                tcb.getInboundChannels().channel(checkData.getChannel()).setSequence(ChecksumUtil.next(tcb.getInboundChannels().channel(checkData.getChannel()).getSequence()));
                                            }
                                        }
                                        else
                                        {
                                            // A first fragment without the last flag opens a
                                            // fragmented message, to be delivered when its last
                                            // fragment is reached without a gap.
                                            inFrag = true;
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Any missing TSN closes the open fragment run, so a message with a
                            // missing fragment is not delivered.
                            inFrag = false;
                        }
                    }
                    // A block still open at the end runs to the last position: end = length -
                    // cumulativeTsnIndex, which is 5 - 2 = 3 in the example above.
                    if (inBlock)
                    {
                        currentBlock.setEnd(ArrayUtil.length(dataExists) - cumulativeTsnIndex);
                        gaps.add(currentBlock);
                    }
                    DataChunk verifyChunk;
                    boolean verifyMore = true;
                    int verifyPosition = 0;
                    // Removes delivered chunks from the front of the window and stops at the first
                    // absent or undelivered one. Chunks that are out of order or still waiting for
                    // ordering stay queued.
                    while (verifyMore)
                    {
                        if (dataExists[verifyPosition])
                        {
                            verifyChunk = receivedQueue.get(computeTsn(verifyPosition, before, startTsn));
                            if (verifyChunk.isDelivered())
                            {

                                receivedQueue.remove(verifyChunk.getTsn());
                                verifyPosition++;
                                if (verifyPosition >= ArrayUtil.length(dataExists))
                                    verifyMore = false;
                            }
                            else
                                verifyMore = false;
                        }
                        else
                            verifyMore = false;
                    }
                    // The new cumulative TSN is start + index - 1, wrapped. Example: start
                    // 0xFFFFFFFE and index 3 give 3 - 1 - 2 = 0. With index 0 it stays at the old
                    // cumulative TSN.
                    if (startTsn + cumulativeTsnIndex - 1 > 0xFFFFFFFFl)
                    {
                        tcb.setCumulativeTsn(cumulativeTsnIndex - (0xFFFFFFFFl - startTsn) - 2);
                    }
                    else
                        tcb.setCumulativeTsn(startTsn + cumulativeTsnIndex - 1);
                    GapAckBlock[] gapArray = null;
                    if (gaps != null)
                        gapArray = (GapAckBlock[]) gaps.toArray(new GapAckBlock[0]);
                    // The SACK is only stored here; sendChunks bundles it once the SACK deadline
                    // passes.
                    tcb.setOutgoingSack(new SackChunk(tcb.getCumulativeTsn(), 0xFFFFFFFFl, gapArray, null));
                }
            }
            if (shouldSack || numData > 0)
            {
                boolean done = false;
                synchronized (lock)
                {
                    if (numData > 0)
                    {
                        // When fewer than 40% of the DATA chunks were new, the counter is set
                        // straight to the SACK frequency to force an immediate SACK. Example: 5
                        // chunks with 1 new give 0.2.
                        if (((float)newData / (float)numData) < 0.4f)
                            tcb.setPacketsSinceSack(getSackFrequency());
                        else
                        {
                            int numPackets = tcb.getPacketsSinceSack() + 1;
                            tcb.setPacketsSinceSack(numPackets);
                        }
                    }
                    if (shouldSack)
                    {
                        done = true;
                        tcb.setSackUpdated(true);
                    }
                    else
                    {
                        tcb.setSackUpdated(false);
                    }
                    // Reaching the frequency (two packets) makes the SACK due now. A first packet
                    // gets 500 of delay so a second packet can share one SACK.
                    if (tcb.getPacketsSinceSack() >= getSackFrequency())
                    {
                        done = true;
                        tcb.setSackDeadline(ChecksumUtil.now());
                    }
                    else
                    {
                        if (tcb.getPacketsSinceSack() == 1 && numData > 0)
                            tcb.setSackDeadline(500L + ChecksumUtil.now());
                    }
                    // The loop is woken only when a received SACK or an immediate outgoing SACK
                    // needs handling.
                    if (done)
                        lock.signal();
                }
            }
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    private int sendCount;

    /**
     * Each cycle, under the lock, applies any newly received SACK, decides whether anything is
     * due, calls sendChunks until it reports nothing left, then waits until the next deadline or a
     * signal. started is checked only at the top, so shutdown ends the loop after the current
     * cycle.
     */
    void runSendLoop(TimerThread ct)
    {
        while (started)
        {
            ct.beginCycle();
            // Resetting sentCount lets sendChunks's data walk cover the whole queue again this
            // cycle.
            sentCount = 0;
            synchronized (lock)
            {
                boolean runAgain = false;
                boolean newSack = false;
                // A received SACK is applied once; sackUpdated is cleared at the end of this
                // block.
                if (tcb.getReceivedSack() != null && tcb.isSackUpdated())
                {
                    newSack = true;
                    SackChunk sackChunk = tcb.getReceivedSack();
                    long sackCumulative = sackChunk.sequence();
                    GapAckBlock[] sackBlocks = sackChunk.entries();
                    long numSackBlocks = sackBlocks == null ? 0 : ArrayUtil.length(sackBlocks);
                    if (dataQueue.size() > 0)
                    {
                        long dataStart = dataQueue.firstTsn();
                        // Removes every queued chunk up to the SACK's cumulative TSN, stepping
                        // while the comparison returns less than 2, and raises success on each
                        // message's last fragment so each message is reported once.
                        boolean continueProcess = ChecksumUtil.compare(sackCumulative, dataStart) < 2;
                        while (continueProcess)
                        {
                            if (dataQueue.contains(dataStart))
                            {
                                DataChunk dataChunk = dataQueue.get(dataStart);
                                if (dataChunk.isLast())
                                {
                                    if (dataChunk.getRequest() != null)
                                    {
                                        dataChunk.getRequest().raiseSuccess(null, null);
                                    }
                                }
                                dataQueue.remove(dataStart);
                            }
                            dataStart = ChecksumUtil.next(dataStart);
                            continueProcess = ChecksumUtil.compare(sackCumulative, dataStart) < 2;
                        }
                        long num = 0;
                        long total = dataQueue.size();
                        long sackOffset = 0;
                        boolean done = false;
                        // Walks the remaining queue in TSN order beside the gap-block offsets:
                        // chunks before a block are marked unacked, chunks inside a block acked,
                        // and chunks after the last block unacked. Example: cumulative 100, queue
                        // 101 to 105 and block (2,3) leave 101 unacked, 102 and 103 acked, and 104
                        // and 105 unacked. Any unacked chunk clears newSack.
                        if (total > 0)
                        {
                            for (int x = 0; x < numSackBlocks; x++)
                            {
                                while (sackBlocks[x].getStart() > sackOffset + 1 && !done)
                                {
                                    if (dataQueue.contains(dataStart))
                                    {
                                        newSack = false;
                                        dataQueue.get(dataStart).setAcked(false);
                                        dataStart = ChecksumUtil.next(dataStart);
                                        num++;
                                        if (num >= total)
                                            done = true;
                                    }
                                    sackOffset++;
                                }
                                boolean fragment = false;
                                long startFragment = -1;
                                while (sackBlocks[x].getStart() <= sackOffset + 1 && sackBlocks[x].getEnd() >= sackOffset + 1 && !done)
                                {
                                    if (dataQueue.contains(dataStart))
                                    {
                                        dataQueue.get(dataStart).setAcked(true);
                                        if (dataQueue.get(dataStart).isUnordered())
                                        {
                                            if (dataQueue.get(dataStart).isFirst())
                                            {
                                                fragment = true;
                                                startFragment = dataStart;
                                            }
                                        }
                                        if (fragment && startFragment == dataStart)
                                        {
                                            if (dataQueue.get(dataStart).isLast())
                                                fragment = false;
                                            else
                                                startFragment = ChecksumUtil.next(dataStart);
                                        }
                                        else
                                            fragment = false;
                                        dataStart = ChecksumUtil.next(dataStart);
                                        num++;
                                        if (num >= total)
                                            done = true;
                                    }
                                    sackOffset++;
                                }
                            }
                            while (!done)
                            {
                                if (dataQueue.contains(dataStart))
                                {
                                    newSack = false;
                                    dataQueue.get(dataStart).setAcked(false);
                                    num++;
                                    if (num >= total)
                                        done = true;
                                }
                                dataStart = ChecksumUtil.next(dataStart);
                            }
                        }
                    }
                    tcb.setSackUpdated(false);
                }
                // A deadline of -1 means no retransmit timer is armed.
                timedOut = tcb.getRetransmitDeadline() != -1 && tcb.getRetransmitDeadline() < ChecksumUtil.now();
                // Data is due when send queued new messages, or when the timer expired and this
                // cycle did not apply a SACK that left every remaining chunk acked.
                boolean newData = (hasPendingData || (!newSack && timedOut && dataQueue.size() > 0));

                runAgain = (controlQueue.size() > 0 || newData || (tcb.getSackDeadline() < ChecksumUtil.now() && tcb.getPacketsSinceSack() > 0));

                hasPendingData = false;

                // The deadline is armed 30000 ahead only when the current one is not in the
                // future, so later sends do not push a pending deadline back.
                if (newData && tcb.getRetransmitDeadline() < ChecksumUtil.now())
                {
                    tcb.setRetransmitDeadline(ChecksumUtil.now() + getRetransmitTimeout());
                }
                // One before the first TSN, because sendChunks steps forward with
                // ChecksumUtil.next before reading.
                if (dataQueue.size() > 0)
                {
                    scanStart = ChecksumUtil.previous(dataQueue.firstTsn());
                }

                //Track how many times we sent so that we don't overburden.
                sendCount = 0;
                // Keeps building packets while sendChunks reports leftovers. The lock is held
                // throughout, so incoming handlers wait until the burst ends.
                while (runAgain)
                {
                    if (sendCount >= 1)
                    {
                        // Pause briefly after each sent packet before sending the next one.
                        TimerThread.pause(1);
                        sendCount = 0;
                    }
                    runAgain = sendChunks();
                }
                long checkTime = ChecksumUtil.now();
                int checkTimeValue = 0;
                // Wakes at the earlier of the two deadlines, each raised to at least now, or after
                // 500 when neither is ahead. Example: SACK deadline now+300 and retransmit
                // deadline now+30000 give 300; a retransmit deadline of -1 counts as now, so the
                // wait is 500.
                long nextActionTime = MathUtil.min(MathUtil.max(tcb.getSackDeadline(), checkTime), MathUtil.max(tcb.getRetransmitDeadline(), checkTime));
                if (nextActionTime > checkTime)
                {
                    checkTimeValue = (int)(nextActionTime - checkTime);
                }
                else
                    checkTimeValue = 500;
                lock.await(checkTimeValue);
            }
            ct.endCycle();
        }
    }

    /**
     * Reassembles the message from its last fragment's TSN and passes the payload and the chunk's
     * channel to the handler. It then marks every fragment delivered so processPacket's cleanup
     * removes them.
     */
    private void deliverMessage(long tsn)
    {
        long[] tsns = new long[0];
        byte[] data = new byte[0];
        ValueHolder dataHolder = new ValueHolder(data);
        ValueHolder tsnHolder = new ValueHolder(tsns);
        assembleMessage(dataHolder, tsnHolder, tsn);
        data = (byte[])dataHolder.get();
        tsns = (long[])tsnHolder.get();
        SctpPacketData writer = new SctpPacketData(data);
        // Mirrors send: the protocol id goes back into setTsn and the unordered flag into
        // setComplete.
        writer.setTsn(receivedQueue.get(tsn).getProtocolId());
        writer.setComplete(receivedQueue.get(tsn).isUnordered());
        getHandler().onMessage(writer, receivedQueue.get(tsn).getChannel());
        for (int x = 0; x < ArrayUtil.length(tsns); x++)
        {
            receivedQueue.get(tsns[x]).setDelivered(true);
        }
    }

    /**
     * A false result makes processPacket abort. In CLOSED the cookie must match the packet's tag
     * and be fresh; its control block is then adopted, the association becomes ESTABLISHED and a
     * COOKIE_ACK is queued. In ESTABLISHED a duplicate echo with matching tags only re-queues
     * COOKIE_ACK.
     */
    private boolean validateCookie(CookieChunk cookieChunk, CommonHeader header)
    {
        StateCookie cookie = StateCookie.decode(cookieChunk.getCookie());
        TransmissionControlBlock otherTcb;
        // A missing cookie is logged in CLOSED and rejected silently in ESTABLISHED.
        if (tcb.getState() == SctpState.CLOSED && cookie == null)
        {
            Log.warn("SCTP: Could not extract cookie.");
            return false;
        }
        else if (tcb.getState() == SctpState.ESTABLISHED && cookie == null)
            return false;
        else
        {
            otherTcb = new TransmissionControlBlock(cookie);
        }

        if (tcb.getState() == SctpState.CLOSED)
        {
            // The cookie carries the local tag chosen in handleInit; a COOKIE_ECHO not addressed
            // with that tag is rejected.
            if (header.getVerificationTag() != otherTcb.getLocalTag())
            {
                Log.warn("SCTP: Verification flag in incoming cookie does not match declared verification flag.");
                return false;
            }
        }
        else if (tcb.getState() == SctpState.ESTABLISHED)
        {
            // Both tags must equal the current association's for a duplicate echo to be answered.
            if (tcb.getPeerTag() != otherTcb.getPeerTag() || tcb.getLocalTag() != otherTcb.getLocalTag())
            {
                Log.warn("SCTP: Verification tag mismatch on a duplicate COOKIE_ECHO. Discarding packet.");
                return false;
            }
            else
            {
                Log.info("SCTP: Received a valid duplicate COOKIE_ECHO. Re-sending COOKIE_ACK.");
                CookieAckChunk cookieAckChunk = new CookieAckChunk();

                synchronized (lock)
                {
                    controlQueue.add(cookieAckChunk);
                    lock.signal();
                }
                return true;
            }
        }

        // A cookie lives 12000 in ChecksumUtil.now units after its timestamp.
        if (cookie.timestamp() + 12000L < ChecksumUtil.now())
        {
            // The staleness reported is the overrun times 1000. Example: timestamp 1000 and now
            // 15000 give an overrun of 2000, reported as 2000000; the error chunk is queued and
            // the association is then aborted.
            StaleCookieCause cause = new StaleCookieCause(new TimeValue((ChecksumUtil.now() - cookie.timestamp() - 12000L) * 1000L));
            ErrorChunk errorChunk = new ErrorChunk(new ErrorCause[]{cause});
            synchronized (lock)
            {
                controlQueue.add(errorChunk);
                Log.warn("SCTP: Stale cookie at initiation stage.");
                lock.signal();
            }
            return false;
        }
        synchronized (lock)
        {
            // Association values were not kept between INIT and COOKIE_ECHO, so they come back
            // from the cookie here.
            tcb.copyFrom(otherTcb);
            enterEstablished();
            CookieAckChunk cookieAckChunk = new CookieAckChunk();
            controlQueue.add(cookieAckChunk);
            lock.signal();
        }

        return true;
    }

    /**
     * Runs in COOKIE_WAIT. It records the peer's tag, window, channel limit and TSN start, then
     * queues the cookie echo, which is retransmitted through CookieCallback until the state
     * changes. A missing cookie, a zero initiate tag or zero outbound channels abort instead.
     */
    private void handleInitAck(SctpInitAckChunk initAckChunk)
    {
        synchronized (lock)
        {
            byte[] tcbBytes = initAckChunk.getStateCookie().body();
            if (tcbBytes == null)
            {
                Log.warn("SCTP: init ack does not contain properly reflected cookie.");
                abort();
            }
            else
            {
                CookieChunk cookieChunk = new CookieChunk(tcbBytes);
                cookieChunk.setCallback(new CookieCallback(this, this));
                if (initAckChunk.getInitiateTag() == 0)
                {
                    Log.warn("SCTP: initiate tag is 0. Aborting association establishment.");
                    abort();
                }
                else
                {
                    tcb.setPeerTag(initAckChunk.getInitiateTag());

                    tcb.setPeerReceiverWindow(initAckChunk.getArwnd());
                    int allowedChannelsFromPeer = initAckChunk.getOutboundStreams();
                    // Outbound channels are narrowed to what the peer allows, never widened.
                    if (allowedChannelsFromPeer < tcb.getOutboundChannels().count())
                    {
                        tcb.setOutboundChannels(new ChannelLimit(allowedChannelsFromPeer));
                    }
                    if (tcb.getOutboundChannels().count() == 0)
                    {
                        Log.warn("SCTP: The number of outbound channels must be a positive value.");
                        abort();
                    }
                    else
                    {
                        // Starting one before the peer's first TSN makes that TSN compare as new
                        // when its DATA arrives.
                        tcb.setHighestTsn(ChecksumUtil.previous(initAckChunk.getTsn()));
                        tcb.setCumulativeTsn(tcb.getHighestTsn());
                        tcb.setState(SctpState.COOKIE_ECHOED);
                        tcb.setInitRetries(6000);

                        controlQueue.add(cookieChunk);
                        Log.info("SCTP: Entering the COOKIE_ECHOED state");
                        lock.signal();
                    }
                }
            }
        }
    }

    /**
     * The responder stays CLOSED. It builds a control block from the peer's INIT and a fresh local
     * tag, serializes it into the INIT_ACK cookie and stores nothing in tcb. validateCookie
     * restores it from the echoed cookie.
     */
    private void handleInit(SctpInitChunk initChunk)
    {
        long localTag = MathUtil.max(1L, (long) (RandomSource.nextDouble() * 0xFFFFFFFFl));
        long peerTag = initChunk.getInitiateTag();

        long arwnd = initChunk.getArwnd();
        int peerAllowed = initChunk.getOutboundStreams();
        int maxChannels = tcb.getOutboundChannels().count();
        // The channel count is the smaller of ours and the peer's; zero aborts.
        if (peerAllowed < maxChannels)
            maxChannels = peerAllowed;
        if (maxChannels == 0)
        {
            Log.warn("SCTP: The number of outbound channels must be a positive value.");
            abort();
        }
        else
        {
            long rTsn = initChunk.getTsn();
            TransmissionControlBlock otherTcb = new TransmissionControlBlock(localTag, peerTag, arwnd, ChecksumUtil.previous(rTsn), maxChannels);
            StateCookieParameter cookieParam = new StateCookieParameter(otherTcb.serialize());
            // localTag is passed both as the initiate tag and as the initial TSN value.
            SctpInitAckChunk ack = new SctpInitAckChunk(localTag, tcb.getReceiverWindow(), maxChannels, tcb.getInboundChannels().count(), localTag, cookieParam, null, null, null);
            synchronized (lock)
            {
                controlQueue.add(ack);
                Log.info("SCTP: Responding with INIT_ACK. Remaining in CLOSED state.");
                lock.signal();
            }
        }
    }

    /**
     * Splits the payload into DATA chunks of at most 950 bytes with consecutive TSNs. Each chunk
     * carries the request, and success or failure is raised on the last fragment. Example: 2000
     * bytes give chunks of 950, 950 and 100. An empty payload gives one zero-length chunk that is
     * both first and last. A null message or null data throws.
     */
    public void send(SctpMessageArgs send) {
        try {
            if (send.getMessage() == null || send.getMessage().getData() == null) {
                throw new Exception("SCTP payload cannot be null.");
            } else {
                byte[] data = send.getMessage().getData();
                // The unordered flag is read from the message's isComplete and the protocol id
                // from its getTsn, the reverse of deliverMessage.
                boolean unordered = send.getMessage().isComplete();
                int channel = send.getChannel();
                long ppid = send.getMessage().getTsn();
                synchronized (lock) {
                    // Outside ESTABLISHED the request fails through raiseFailure and nothing is
                    // queued.
                    if (tcb.getState() != SctpState.ESTABLISHED) {
                        send.raiseFailure(null, null, new Exception("SCTP: Communication is only allowed in Established state"));
                        lock.signal();
                    } else {
                        ByteBuilder dataHolder = new ByteBuilder(data);
                        boolean isFirst = true;
                        boolean isLast = false;
                        int start = 0;
                        int length = MathUtil.min(dataHolder.length(), 950);
                        DataChunk dataChunk;

                        while (!isLast) {
                            // The piece becomes last when its length equals what remains of the
                            // data.
                            if (length == dataHolder.length() - start) {
                                isLast = true;
                            }

                            dataChunk = new DataChunk(unordered, isFirst, isLast, tcb.getNextTsn(), channel, tcb.getOutboundChannels().channel(channel).getSequence(), ppid, dataHolder.subArray(start, length));
                            dataChunk.setRequest(send);
                            dataChunk.setAcked(false);
                            int processed = 0;

                            dataQueue.add(dataChunk);

                            start += length;
                            length = MathUtil.min(dataHolder.length() - start, 950);
                            isFirst = false;
                            tcb.setNextTsn(ChecksumUtil.next(tcb.getNextTsn()));
                        }

                        // Ordered messages advance the channel sequence once per message, so all
                        // fragments share one sequence number; unordered ones leave it.
                        if (!unordered) {
                            tcb.getOutboundChannels().channel(channel).setSequence(ChecksumUtil.next(tcb.getOutboundChannels().channel(channel).getSequence()));
                        }

                        // Makes the next send-loop cycle transmit the data and arm the retransmit
                        // deadline.
                        hasPendingData = true;
                        lock.signal();
                    }
                }

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends only through the socket's SRTP context: with no context, or when encryptSctp returns
     * null, nothing is sent and -1 is returned. A write result of -1 throws unless shutdown has
     * begun.
     */
    private int transmit(Packet packet)
    {
        try
        {
            TransportSocket socket = getSocket();
            if (socket.getSrtpContext() != null)
            {
                byte[] data = socket.getSrtpContext().encryptSctp(packet);
                if (data == null)
                {
                    return -1;
                }
                else
                {
                    int written = socket.sendData(data);
                    if (written == -1 && !shuttingDown)
                    {
                        throw new Exception("Socket closed.");
                    }
                    return written;
                }
            }
            return -1;
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both callers hold lock, so the established callback runs with the lock held.
     */
    private void enterEstablished()
    {
        Log.info("SCTP: Moving into the ESTABLISHED state.");
        tcb.setState(SctpState.ESTABLISHED);
        if (tcb.getEstablishedCallback() != null)
        {
            tcb.getEstablishedCallback().fire();
        }
    }

    public void setSocket(TransportSocket s)
    {
        socket = s;
    }

    void setHandler (ControlListener h)
    {
        handler = h;
    }

    /**
     * shutdown runs first, so pending requests fail and the state is CLOSED before the control
     * block is reset and the close callback fires.
     */
    private void abort()
    {
        Log.info("SCTP: Failure occurred. Proceeding to Close the SCTP Association.");
        shutdown();
        tcb.reset();
        if (tcb.getCloseCallback() != null)
        {
            tcb.getCloseCallback().fire();
        }
    }

    // Maps a position in the receive window to its TSN, wrapping around at 2^32
    private long computeTsn(int position, boolean before, long startTsn)
    {
        // The reverse of the indexing in processPacket. Example: start 0xFFFFFFFE and position 2
        // give 2 + 0xFFFFFFFE - 0xFFFFFFFF - 1 = 0.
        if (!before)
        {
            return startTsn + position;
            }
        else
        {
            if (startTsn + position <= 0xFFFFFFFFl)
                return startTsn + position;
            else
                return position + startTsn - 0xFFFFFFFFl - 1;
        }
    }

    // Rethrows any throwable without it having to be declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked because of erasure, so any throwable passes through
        // unchanged. Callers write "throw sneakyThrow(t)" so the compiler sees that control ends
        // there.
        throw (T) thrown;
    }
}
