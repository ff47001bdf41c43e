/*
 * The Document cast happens outside the try and can throw; exceptions from
 * MessageCodec.applyCandidateMessageField are swallowed.
 */
package app.baselink;

import app.PropertySetter;

final class DocumentFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        Document obj = (Document)target;
        try {
            MessageCodec.applyCandidateMessageField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
