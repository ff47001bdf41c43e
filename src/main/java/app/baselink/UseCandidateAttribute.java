/*
 * A STUN UseCandidate attribute with an empty value; only its presence matters.
 */
package app.baselink;

class UseCandidateAttribute extends StunAttribute {
    public UseCandidateAttribute() {
        super(UseCandidate, new byte[0]);
    }
}
