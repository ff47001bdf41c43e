/*
 * Drives a blocking BouncyCastle DTLS 1.2 handshake over an in-memory transport. start() runs the
 * subclass's handshake on the caller's thread. QueueTransport.receive pulls datagrams that feed()
 * queued from the network, and QueueTransport.send hands each outgoing datagram to the sender
 * callback. The subclass's TLS peer calls back into verify, getSigner, setSrtpProfile and
 * exportKeyingMaterial, leaving results in fields the caller reads after start returns. close()
 * can run on another thread and unblocks a receive that is waiting.
 */
package app.baselink;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.SecureRandom;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.tls.AlertDescription;
import org.bouncycastle.tls.Certificate;
import org.bouncycastle.tls.CipherSuite;
import org.bouncycastle.tls.DTLSTransport;
import org.bouncycastle.tls.DatagramTransport;
import org.bouncycastle.tls.ExporterLabel;
import org.bouncycastle.tls.HashAlgorithm;
import org.bouncycastle.tls.SignatureAlgorithm;
import org.bouncycastle.tls.SignatureAndHashAlgorithm;
import org.bouncycastle.tls.TlsContext;
import org.bouncycastle.tls.TlsCredentialedSigner;
import org.bouncycastle.tls.TlsFatalAlert;
import org.bouncycastle.tls.crypto.TlsCertificate;
import org.bouncycastle.tls.crypto.TlsCryptoParameters;
import org.bouncycastle.tls.crypto.impl.bc.BcDefaultTlsCredentialedSigner;
import org.bouncycastle.tls.crypto.impl.bc.BcTlsCrypto;

/**
 * What DtlsClient and DtlsServer share: BouncyCastle's DTLS 1.2 over a queue that feed() fills, outgoing
 * datagrams handed to a callback, the peer certificate checked against the remote fingerprint (RFC 8122),
 * and the use_srtp profile and 60 bytes of EXTRACTOR-dtls_srtp keying material (RFC 5764) kept for the caller.
 */
abstract class DtlsPeer {
    /**
     * Both suites use ECDHE with ECDSA certificates, which matches getSigner signing with ECDSA;
     * GCM is listed first, so it is preferred.
     */
    static final int[] suites = new int[] { CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA };
    /**
     * In milliseconds; subclasses report it as the handshake timeout.
     */
    static final int handshakeTimeout = 30000;

    final BcTlsCrypto crypto = new BcTlsCrypto(new SecureRandom());
    /**
     * Empty by default, in which case DtlsClient sends no use_srtp extension.
     */
    int[] srtpProfiles = new int[0];
    private KeyMaterial certificate;
    private String remoteFingerprint;
    private String hashName;
    private int srtpProfile;
    private byte[] keyingMaterial;
    private app.Callback sender;
    /**
     * Volatile because feed and close run on threads other than start. It stays null for the whole
     * handshake and is assigned only when handshake returns.
     */
    private volatile DTLSTransport transport;
    private volatile boolean closed;
    /**
     * Unbounded; feed fills it and QueueTransport.receive drains it.
     */
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();

    /**
     * remoteFingerprint is the peer's certificate fingerprint, hashName its hash.
     */
    DtlsPeer(KeyMaterial certificate, String remoteFingerprint, String hashName) {
        this.certificate = certificate;
        this.remoteFingerprint = remoteFingerprint;
        this.hashName = hashName;
    }

    /**
     * The SRTP protection profiles to offer or accept, in order of preference.
     */
    public void setCipherSuites(int[] profiles) {
        srtpProfiles = profiles;
    }

    /**
     * The negotiated SRTP protection profile, or 0 when none was.
     */
    public int getSrtpProfile() {
        return srtpProfile;
    }

    void setSrtpProfile(int value) {
        srtpProfile = value;
    }

    public byte[] getKeyingMaterial() {
        return keyingMaterial;
    }

    /**
     * Queues an incoming datagram for the handshake; after the handshake nobody reads, so it is dropped.
     */
    public void feed(byte[] data) {
        // Because transport is assigned only after the handshake returns, datagrams arriving
        // during the handshake are queued; after close, nothing more is queued.
        if (transport == null && !closed) {
            queue.add(data);
        }
    }

    public void close() throws IOException {
        closed = true;
        // An empty datagram wakes a receive blocked in poll, so it sees closed and throws, which
        // ends the handshake.
        queue.add(new byte[0]);
        if (transport != null) {
            transport.close();
        }
    }

    abstract DTLSTransport handshake(DatagramTransport transport) throws IOException;

    /**
     * Runs the handshake on the calling thread; false when it fails, times out or is closed.
     */
    boolean start(app.Callback sender) {
        // Must be set before the handshake, because QueueTransport.send uses it for the very first
        // flight.
        this.sender = sender;
        try {
            transport = handshake(new QueueTransport());
            return true;
        }
        catch (IOException ex) {
            app.Log.warn("DTLS handshake failed.", ex);
            return false;
        }
    }

    void exportKeyingMaterial(TlsContext context) {
        // The 60 bytes hold client key 16, server key 16, client salt 14 and server salt 14, the
        // split used by the 128-bit AES SRTP profiles; there is no context value.
        keyingMaterial = context.exportKeyingMaterial(ExporterLabel.dtls_srtp, null, 60);
    }

    TlsCredentialedSigner getSigner(TlsContext context) throws IOException {
        // A one-certificate chain built from the local KeyMaterial. Signing uses its private key
        // with ECDSA over SHA-256, so that key has to be an EC key.
        Certificate chain = new Certificate(new TlsCertificate[] { crypto.createCertificate(certificate.getCertificate()) });
        return new BcDefaultTlsCredentialedSigner(new TlsCryptoParameters(context), crypto, PrivateKeyFactory.createKey(certificate.getPrivateKey().getEncoded()),
                chain, new SignatureAndHashAlgorithm(HashAlgorithm.sha256, SignatureAlgorithm.ecdsa));
    }

    void verify(Certificate chain) throws IOException {
        // Only the leaf certificate is hashed with hashName and compared, ignoring case, to the
        // expected fingerprint. A null or empty chain, or a missing fingerprint, also fails with
        // bad_certificate.
        if (chain == null || chain.isEmpty() || remoteFingerprint == null
                || !remoteFingerprint.equalsIgnoreCase(KeyMaterial.computeFingerprint(chain.getCertificateAt(0).getEncoded(), hashName))) {
            throw new TlsFatalAlert(AlertDescription.bad_certificate);
        }
    }

    private class QueueTransport implements DatagramTransport {
        public int getReceiveLimit() {
            return 1500;
        }

        public int getSendLimit() {
            return 1200;
        }

        public int receive(byte[] buf, int off, int len, int waitMillis) throws IOException {
            byte[] data;
            try {
                // Once closed, the poll is skipped; waitMillis comes from BouncyCastle's
                // retransmission timing.
                data = closed ? null : queue.poll(waitMillis, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException ex) {
                throw new InterruptedIOException();
            }
            if (closed) {
                throw new IOException("DTLS endpoint closed.");
            }
            if (data == null) {
                // Returning -1 tells BouncyCastle that the wait timed out, so it can retransmit
                // its last flight and wait again.
                return -1;
            }
            // A datagram longer than len is cut to len bytes; for example, a 1600-byte datagram
            // with len 1500 loses its last 100 bytes.
            int length = Math.min(len, data.length);
            System.arraycopy(data, 0, buf, off, length);
            return length;
        }

        public void send(byte[] buf, int off, int len) {
            // Copies just the len bytes starting at off, so the sender receives an array of
            // exactly that size that it can keep.
            byte[] data = new byte[len];
            System.arraycopy(buf, off, data, 0, len);
            sender.invoke(data);
        }

        /**
         * Nothing to release here; DtlsPeer.close is what unblocks receive.
         */
        public void close() {
        }
    }
}
