package app.baselink;

import app.PropertySetter;

final class CandidateListFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        Candidate obj = (Candidate)target;
        try {
            MessageCodec.applyIceCandidateField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
