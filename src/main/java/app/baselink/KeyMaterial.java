/*
 * Builds a fresh P-256 key pair and a self-signed X.509 certificate over it with BouncyCastle when
 * the object is constructed. It keeps the DER-encoded certificate bytes and the private key.
 * getFingerprint hashes those same bytes with SHA-256 and formats the digest as colon-separated
 * upper-case hex.
 */
package app.baselink;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.HexFormat;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * The local DTLS certificate: a self-signed ECDSA P-256 certificate and its private key.
 */
public class KeyMaterial {
    private byte[] certificate;
    private PrivateKey privateKey;

    public KeyMaterial() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            KeyPair pair = generator.generateKeyPair();
            X500Name name = new X500Name("CN=baselink");
            long now = System.currentTimeMillis();
            // The serial is a random non-negative number below 2^63. Validity runs from one day
            // (86,400,000 ms) before now to 30 days after. The issuer and subject are the same
            // name, which makes the certificate self-signed.
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, new BigInteger(63, new SecureRandom()),
                    new Date(now - 86400000L), new Date(now + 30L * 86400000L), name, pair.getPublic());
            certificate = builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())).getEncoded();
            privateKey = pair.getPrivate();
        }
        catch (Exception ex) {
            // Any failure in generating the key or the certificate surfaces as an unchecked
            // IllegalStateException that wraps the cause, so the constructor declares no checked
            // exceptions.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * The SHA-256 fingerprint for the SDP fingerprint attribute (RFC 8122), e.g. "AB:CD:...".
     */
    public String getFingerprint() {
        return computeFingerprint(certificate, "SHA-256");
    }

    byte[] getCertificate() {
        return certificate;
    }

    PrivateKey getPrivateKey() {
        return privateKey;
    }

    static String computeFingerprint(byte[] certificate, String hashName) {
        // Each digest byte becomes two upper-case hex digits joined by colons; for example, the
        // bytes 0xAB, 0xCD format as "AB:CD".
        return HexFormat.ofDelimiter(":").withUpperCase().formatHex(app.StringUtil.digest(hashName, certificate));
    }
}
