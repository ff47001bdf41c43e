/*
 * Creates a SessionDescription through MessageCodec, answering null if creation throws.
 */
package app.baselink;

import app.InstanceFactory;

final class SessionDescriptionFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createSessionDescription();
        } catch (Exception e) {
            return null;
        }
    }
}
