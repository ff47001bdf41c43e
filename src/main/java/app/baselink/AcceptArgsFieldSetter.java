package app.baselink;

import app.PropertySetter;

/**
 * PropertySetter for AcceptArgs that hands one member to MessageCodec.applyOfferAnswerRequestField
 * and drops any Exception; a wrong target type still throws ClassCastException.
 */
final class AcceptArgsFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        AcceptArgs obj = (AcceptArgs)target;
        try {
            MessageCodec.applyOfferAnswerRequestField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
