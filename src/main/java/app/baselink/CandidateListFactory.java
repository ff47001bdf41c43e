package app.baselink;

import app.InstanceFactory;

final class CandidateListFactory extends InstanceFactory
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
