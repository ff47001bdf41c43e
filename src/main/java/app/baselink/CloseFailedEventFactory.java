/*
 * Creates an instance through MessageCodec.createErrorResponse and returns null instead when that
 * call throws an Exception.
 */
package app.baselink;

import app.InstanceFactory;

final class CloseFailedEventFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createErrorResponse();
        } catch (Exception e) {
            return null;
        }
    }
}
