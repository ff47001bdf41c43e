/*
 * Runs the active side of a DTLS-SRTP handshake over DtlsPeer's queue transport. connect() passes
 * the sender to DtlsPeer.start, which calls handshake() on the calling thread, and BouncyCastle's
 * client protocol then drives the inner Client. Client offers only DTLS 1.2 and DtlsPeer's cipher
 * suites, and adds use_srtp when profiles were set. It records the profile the server picks and
 * checks the server certificate against the expected fingerprint. Once the handshake completes, it
 * exports the SRTP keying material into DtlsPeer's fields.
 */
package app.baselink;

import java.io.IOException;
import java.util.Hashtable;
import org.bouncycastle.tls.CertificateRequest;
import org.bouncycastle.tls.DTLSClientProtocol;
import org.bouncycastle.tls.DTLSTransport;
import org.bouncycastle.tls.DatagramTransport;
import org.bouncycastle.tls.DefaultTlsClient;
import org.bouncycastle.tls.ProtocolVersion;
import org.bouncycastle.tls.TlsAuthentication;
import org.bouncycastle.tls.TlsCredentials;
import org.bouncycastle.tls.TlsExtensionsUtils;
import org.bouncycastle.tls.TlsSRTPUtils;
import org.bouncycastle.tls.TlsServerCertificate;
import org.bouncycastle.tls.TlsUtils;
import org.bouncycastle.tls.UseSRTPData;

/**
 * The DTLS client of a DTLS-SRTP key exchange (the active side, RFC 5763).
 */
public class DtlsClient extends DtlsPeer {

    /**
     * The certificate is this side's own; remoteFingerprint and hashName are used to check the
     * server's certificate.
     */
    public DtlsClient(KeyMaterial certificate, String remoteFingerprint, String hashName) {
        super(certificate, remoteFingerprint, hashName);
    }

    /**
     * Blocks until the handshake ends; the sender gets each outgoing datagram.
     */
    public boolean connect(app.Callback sender) {
        return start(sender);
    }

    /**
     * Called by DtlsPeer.start and blocks inside BouncyCastle until the handshake completes or
     * throws.
     */
    DTLSTransport handshake(DatagramTransport transport) throws IOException {
        return new DTLSClientProtocol().connect(new Client(), transport);
    }

    private class Client extends DefaultTlsClient {
        Client() {
            // Shares DtlsPeer's BcTlsCrypto, so the signer built by getSigner uses the same crypto
            // instance.
            super(DtlsClient.this.crypto);
        }

        protected ProtocolVersion[] getSupportedVersions() {
            return ProtocolVersion.DTLSv12.only();
        }

        protected int[] getSupportedCipherSuites() {
            // The two ECDHE-ECDSA suites defined in DtlsPeer.
            return suites;
        }

        public int getHandshakeTimeoutMillis() {
            // BouncyCastle abandons the handshake with an exception if it is not done after 30000
            // ms.
            return handshakeTimeout;
        }

        public Hashtable getClientExtensions() throws IOException {
            Hashtable extensions = TlsExtensionsUtils.ensureExtensionsInitialised(super.getClientExtensions());
            // use_srtp is added only when setCipherSuites supplied at least one profile, and it
            // carries an empty MKI.
            if (srtpProfiles.length > 0) {
                TlsSRTPUtils.addUseSRTPExtension(extensions, new UseSRTPData(srtpProfiles, TlsUtils.EMPTY_BYTES));
            }
            return extensions;
        }

        public void processServerExtensions(Hashtable extensions) throws IOException {
            super.processServerExtensions(extensions);
            // A null result means the server did not answer use_srtp, which leaves srtpProfile at
            // 0.
            UseSRTPData data = TlsSRTPUtils.getUseSRTPExtension(extensions);
            if (data != null) {
                // The server answers with the one profile it chose, so the first entry is the
                // negotiated profile.
                setSrtpProfile(data.getProtectionProfiles()[0]);
            }
        }

        public TlsAuthentication getAuthentication() {
            return new TlsAuthentication() {
                public void notifyServerCertificate(TlsServerCertificate serverCertificate) throws IOException {
                    // Throws bad_certificate when the server's leaf certificate does not match the
                    // fingerprint, which aborts the handshake.
                    verify(serverCertificate.getCertificate());
                }

                public TlsCredentials getClientCredentials(CertificateRequest request) throws IOException {
                    // The client presents its own certificate whenever the server requests one.
                    return getSigner(context);
                }
            };
        }

        public void notifyHandshakeComplete() throws IOException {
            super.notifyHandshakeComplete();
            // Material is exported only once the handshake is complete, so getKeyingMaterial
            // returns null until then.
            exportKeyingMaterial(context);
        }
    }
}
