/*
 * Runs the server side of a DTLS-SRTP handshake for this peer. accept hands the sender to the
 * shared start logic, and handshake runs the Bouncy Castle DTLS server protocol over the given
 * datagram transport with a fresh Server. Server allows only DTLS 1.2 and takes its suites and
 * timeout from the peer. It signs with the peer's ECDSA credentials and hands the client
 * certificate to verify. It settles on one SRTP profile from the client's use_srtp offer, echoes
 * it back, and exports keying material once the handshake completes.
 */
package app.baselink;

import java.io.IOException;
import java.util.Hashtable;
import org.bouncycastle.tls.Certificate;
import org.bouncycastle.tls.CertificateRequest;
import org.bouncycastle.tls.ClientCertificateType;
import org.bouncycastle.tls.DTLSServerProtocol;
import org.bouncycastle.tls.DTLSTransport;
import org.bouncycastle.tls.DatagramTransport;
import org.bouncycastle.tls.DefaultTlsServer;
import org.bouncycastle.tls.ProtocolVersion;
import org.bouncycastle.tls.TlsCredentialedSigner;
import org.bouncycastle.tls.TlsSRTPUtils;
import org.bouncycastle.tls.TlsUtils;
import org.bouncycastle.tls.UseSRTPData;

/**
 * The DTLS server of a DTLS-SRTP key exchange (the passive side, RFC 5763). It asks for the client's
 * certificate and picks the first offered SRTP profile that it supports.
 */
public class DtlsServer extends DtlsPeer {

    public DtlsServer(KeyMaterial certificate, String remoteFingerprint, String hashName) {
        super(certificate, remoteFingerprint, hashName);
    }

    /**
     * Blocks until the handshake ends; the sender gets each outgoing datagram.
     */
    public boolean accept(app.Callback sender) {
        return start(sender);
    }

    DTLSTransport handshake(DatagramTransport transport) throws IOException {
        return new DTLSServerProtocol().accept(new Server(), transport);
    }

    private class Server extends DefaultTlsServer {
        Server() {
            super(DtlsServer.this.crypto);
        }

        protected ProtocolVersion[] getSupportedVersions() {
            // Only DTLS 1.2 is offered, so a client that cannot speak it shares no version with
            // this server and the handshake fails.
            return ProtocolVersion.DTLSv12.only();
        }

        protected int[] getSupportedCipherSuites() {
            return suites;
        }

        public int getHandshakeTimeoutMillis() {
            return handshakeTimeout;
        }

        protected TlsCredentialedSigner getECDSASignerCredentials() throws IOException {
            return getSigner(context);
        }

        public CertificateRequest getCertificateRequest() {
            // Requests an ECDSA-signing client certificate with the default signature algorithms
            // and no certificate authorities, so whether the certificate is accepted is left to
            // verify.
            return new CertificateRequest(new short[] { ClientCertificateType.ecdsa_sign }, TlsUtils.getDefaultSupportedSignatureAlgorithms(context), null);
        }

        public void notifyClientCertificate(Certificate clientCertificate) throws IOException {
            verify(clientCertificate);
        }

        public void processClientExtensions(Hashtable extensions) throws IOException {
            super.processClientExtensions(extensions);
            UseSRTPData data = TlsSRTPUtils.getUseSRTPExtension(extensions);
            // Without a use_srtp extension the loop runs over an empty array, the profile stays 0,
            // and getServerExtensions adds nothing.
            for (int offered : data == null ? new int[0] : data.getProtectionProfiles()) {
                for (int profile : srtpProfiles) {
                    // The zero check keeps the first match in the client's order; for example, an
                    // offer of [A, B] with srtpProfiles [B, A] picks A.
                    if (getSrtpProfile() == 0 && offered == profile) {
                        setSrtpProfile(profile);
                    }
                }
            }
        }

        public Hashtable getServerExtensions() throws IOException {
            Hashtable extensions = super.getServerExtensions();
            // The SRTP extension is echoed only when a profile was chosen, carrying that single
            // profile and an empty MKI.
            if (getSrtpProfile() != 0) {
                TlsSRTPUtils.addUseSRTPExtension(extensions, new UseSRTPData(new int[] { getSrtpProfile() }, TlsUtils.EMPTY_BYTES));
            }
            return extensions;
        }

        public void notifyHandshakeComplete() throws IOException {
            // The base handling runs first, and keying material is exported only after the
            // handshake has completed, because the exporter needs the finished handshake's
            // secrets.
            super.notifyHandshakeComplete();
            exportKeyingMaterial(context);
        }
    }
}
