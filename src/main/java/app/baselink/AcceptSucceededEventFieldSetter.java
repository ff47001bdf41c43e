package app.baselink;

import app.PropertySetter;

/**
 * PropertySetter for AcceptSucceededEvent that hands one member to
 * MessageCodec.applyOfferAnswerEventField and drops any Exception; a wrong target type still
 * throws ClassCastException.
 */
final class AcceptSucceededEventFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        AcceptSucceededEvent obj = (AcceptSucceededEvent)target;
        try {
            MessageCodec.applyOfferAnswerEventField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
