/*
 * Creates an instance through MessageCodec.createCandidateMessage(), returning null instead of
 * throwing when that call fails.
 */
package app.baselink;

import app.InstanceFactory;

final class DocumentFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createCandidateMessage();
        } catch (Exception e) {
            return null;
        }
    }
}
