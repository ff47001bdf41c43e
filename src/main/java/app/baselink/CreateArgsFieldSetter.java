/*
 * The CreateArgs cast happens outside the try and can throw; exceptions from
 * MessageCodec.applyPingField are swallowed.
 */
package app.baselink;

import app.PropertySetter;

final class CreateArgsFieldSetter extends PropertySetter
{
    @Override
    public void setProperty(Object target, String key, String value) {
        CreateArgs obj = (CreateArgs)target;
        try {
            MessageCodec.applyPingField(obj, key, value);
        } catch (Exception e) {
        }
    }
}
