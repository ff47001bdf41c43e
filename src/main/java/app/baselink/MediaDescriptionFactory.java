/*
 * Instance factory that returns MessageCodec.createMediaDescription() and turns any exception into
 * a null result.
 */
package app.baselink;

import app.InstanceFactory;

final class MediaDescriptionFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createMediaDescription();
        } catch (Exception e) {
            return null;
        }
    }
}
