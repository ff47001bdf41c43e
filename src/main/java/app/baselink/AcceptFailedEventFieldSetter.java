package app.baselink;

import app.PropertySetter;

/**
 * PropertySetter for AcceptFailedEvent that hands one member to
 * MessageCodec.applyOfferAnswerResponseField and drops any Exception; a wrong target type still
 * throws ClassCastException.
 */
final class AcceptFailedEventFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        AcceptFailedEvent obj = (AcceptFailedEvent)target;
        try {
            MessageCodec.applyOfferAnswerResponseField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
