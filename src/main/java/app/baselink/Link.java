package app.baselink;

import app.Action;
import app.Callback;
import app.Log;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The link engine behind BaseLink's hooks: one Worker per media stream, each with its own
 * transport (ICE, DTLS, SRTP and SCTP). The link is up once every stream is ready, and goes down
 * when a stream fails or the link is closed. Conference's links are LinkEventSource.
 */
public abstract class Link extends BaseLink {

    private Worker[] workers;
    private KeyMaterial certificate;
    private IceRole role;
    private boolean checking;
    private final Object engineLock = new Object();
    private int pendingCloses;
    private String closeReason;
    private Callback closeDone;

    protected Link() {
        super();
    }

    Worker[] getWorkers() {
        return workers;
    }

    void doStart(Callback onStart) {
        MediaDescription[] medias = super.getMediaStreams();
        certificate = new KeyMaterial();
        workers = new Worker[medias == null ? 0 : medias.length];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new Worker(this, i, medias[i], certificate);
        }
        onStart.invoke(this);
    }

    /**
     * The first of create and accept decides the ICE role: an offer controls, an answer is
     * controlled. The local candidates gathered so far go into the description and are then
     * trickled through the candidate event as well.
     */
    void doCreate(CreateArgs createArgs, boolean offer, Callback success, Callback failure) {
        SessionDescription description = new SessionDescription();
        try {
            startWorkers(offer ? IceRole.Controlling : IceRole.Controlled);
            MediaDescription[] negotiated = new MediaDescription[workers.length];
            for (int i = 0; i < workers.length; i++) {
                negotiated[i] = workers[i].negotiate();
            }
            streams = negotiated;
            description.setSdpMessage(SessionSdp.write(workers, negotiated, getLinkId()));
        } catch (Exception ex) {
            failure.invoke(ex);
            return;
        }
        success.invoke(description);
        for (Worker worker : workers) {
            worker.publish();
        }
        startChecks();
    }

    void doAccept(AcceptArgs acceptArgs, Action success, Callback failure) {
        try {
            startWorkers(IceRole.Controlled);
            SessionDescription description = acceptArgs.getOfferAnswer();
            ArrayList<ArrayList<String>> sections = SessionSdp.parse(description.getSdpMessage());
            if (sections.size() != workers.length) {
                throw new Exception(app.StringUtil.format("The remote description has {0} media streams where {1} are configured.",
                        (Object) String.valueOf(sections.size()), (Object) String.valueOf(workers.length)));
            }
            for (int i = 0; i < workers.length; i++) {
                workers[i].accept(sections.get(i), description.isOffer());
            }
        } catch (Exception ex) {
            failure.invoke(ex);
            return;
        }
        success.invoke();
        startChecks();
    }

    void applyCandidate(Candidate candidate) {
        int index = candidate.getSdpMediaIndex().hasValue() ? candidate.getSdpMediaIndex().getValue() : 0;
        if (index >= 0 && index < workers.length) {
            workers[index].addRemoteCandidate(candidate.getSdpAttribute());
        }
    }

    int doSendRtp(RtpPacket packet, int payloadType, int rtpIndex) {
        return workers[rtpIndex].sendRtp(packet, payloadType);
    }

    int doSendRtcp(RtcpPacket[] packets, int rtcpIndex) {
        if (rtcpIndex >= workers.length) {
            return -1;
        }
        return workers[rtcpIndex].sendRtcp(packets);
    }

    void doSendSctp(SctpMessageArgs args, int streamIndex) {
        if (streamIndex >= workers.length) {
            args.raiseFailure(getConnection(), this, new Exception("Stream not found."));
            return;
        }
        workers[streamIndex].sendSctp(args);
    }

    /**
     * Closes every stream's transport; when the last one is closed the link is down and the
     * close has succeeded.
     */
    void doClose(CloseArgs closeArgs, Callback failure) {
        Worker[] all = workers;
        synchronized (engineLock) {
            closeReason = closeArgs.getReason();
            closeDone = failure;
            pendingCloses = all == null ? 0 : all.length;
        }
        if (all == null || all.length == 0) {
            onClosed();
            return;
        }
        for (Worker worker : all) {
            worker.close(closeReason);
        }
    }

    /**
     * Called by each stream once its transport is closed.
     */
    void onWorkerClosed() {
        synchronized (engineLock) {
            if (--pendingCloses > 0) {
                return;
            }
        }
        onClosed();
    }

    private void onClosed() {
        fireDown(null, closeReason, false, false);
        closeDone.invoke(null);
    }

    private void startWorkers(IceRole role) {
        synchronized (engineLock) {
            if (this.role != null) {
                return;
            }
            this.role = role;
        }
        String[] addresses = getLocalAddresses() == null ? findLocalAddresses() : getLocalAddresses();
        for (Worker worker : workers) {
            worker.start(role, addresses);
        }
    }

    /**
     * Once the link has both its local and its remote description, the init event starts each
     * stream's connectivity checks.
     */
    private void startChecks() {
        synchronized (engineLock) {
            if (checking || !isCreated() || !isAccepted()) {
                return;
            }
            checking = true;
        }
        fireInit(isOffer());
    }

    /**
     * The link is up when every stream is ready. A stream that is no longer enabled was closed by
     * the peer.
     */
    private void handleStreamState(SessionFlags flags) {
        if (!flags.isEnabled()) {
            fail(flags.getLabel(), true);
            return;
        }
        for (Worker worker : workers) {
            if (!worker.isReady()) {
                return;
            }
        }
        fireUp();
    }

    /**
     * Reports the link down on its own (a stream failed) and closes it.
     */
    void fail(String reason, boolean remote) {
        if (isClosing() || isClosed()) {
            return;
        }
        Log.warn(reason);
        fireDown(new Exception(reason), reason, true, remote);
        closeDefault();
    }

    static void handleSessionFlags(Link link, SessionFlags flags) {
        link.handleStreamState(flags);
    }

    /**
     * The IPv4 addresses of the interfaces that are up, loopback only when there is no other.
     */
    private static String[] findLocalAddresses() {
        ArrayList<String> found = new ArrayList<String>();
        ArrayList<String> loopback = new ArrayList<String>();
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!face.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        (address.isLoopbackAddress() ? loopback : found).add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception ex) {
            Log.error("Could not list the local addresses.", ex);
        }
        return (found.isEmpty() ? loopback : found).toArray(new String[0]);
    }
}
