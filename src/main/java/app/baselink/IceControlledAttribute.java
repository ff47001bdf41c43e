/*
 * ICE-CONTROLLED attribute carrying the tie-breaker as an 8-byte number.
 */
package app.baselink;

class IceControlledAttribute extends NumberAttribute {
    public IceControlledAttribute(long tieBreaker) {
        super(IceControlled, tieBreaker, 8);
    }
}
