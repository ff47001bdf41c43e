/*
 * Creates an instance through MessageCodec.createIceCandidate and returns null instead when that
 * call throws an Exception.
 */
package app.baselink;

import app.InstanceFactory;

final class CandidateFactory extends InstanceFactory
{
    @Override
    public Object createInstance() {
        try {
            return MessageCodec.createIceCandidate();
        } catch (Exception e) {
            return null;
        }
    }
}
