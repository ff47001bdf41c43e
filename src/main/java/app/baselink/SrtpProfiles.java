/*
 * Maps SRTP protection profiles to their BouncyCastle codes: AES-128 with an 80-bit or 32-bit
 * authentication tag, or null encryption with the same two tag lengths.
 */
package app.baselink;

import org.bouncycastle.tls.SRTPProtectionProfile;

/**
 * SRTP protection profile codes of the DTLS use_srtp extension (RFC 5764 4.1.2).
 */
class SrtpProfiles {

    static int defaultCode() {
        return SRTPProtectionProfile.SRTP_AES128_CM_HMAC_SHA1_80;
    }

    static int aes128Code() {
        return SRTPProtectionProfile.SRTP_AES128_CM_HMAC_SHA1_32;
    }

    static int nullStrongCode() {
        return SRTPProtectionProfile.SRTP_NULL_HMAC_SHA1_80;
    }

    static int nullWeakCode() {
        return SRTPProtectionProfile.SRTP_NULL_HMAC_SHA1_32;
    }
}
