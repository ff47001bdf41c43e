package app.baselink;

import app.PropertySetter;

/**
 * PropertySetter for AcceptCanceledEvent that hands one member to
 * MessageCodec.applyOfferAnswerAckField and drops any Exception; a wrong target type still throws
 * ClassCastException.
 */
final class AcceptCanceledEventFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        AcceptCanceledEvent obj = (AcceptCanceledEvent)target;
        try {
            MessageCodec.applyOfferAnswerAckField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
