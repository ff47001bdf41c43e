/*
 * ICE-CONTROLLING attribute carrying the tie-breaker as an 8-byte number.
 */
package app.baselink;

class IceControllingAttribute extends NumberAttribute {
    public IceControllingAttribute(long tieBreaker) {
        super(IceControlling, tieBreaker, 8);
    }
}
