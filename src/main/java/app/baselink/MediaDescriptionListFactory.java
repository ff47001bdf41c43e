package app.baselink;

import app.InstanceFactory;

final class MediaDescriptionListFactory extends InstanceFactory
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
