package app.baselink;

import java.util.HashMap;

import app.ObjectMapWriter;

final class MediaDescriptionListFiller extends ObjectMapWriter
{
    @Override
    public void writeProperties(Object source, HashMap map) {
        MediaDescription obj = (MediaDescription)source;
        try {
            MessageCodec.fillMediaDescriptionMap(obj, map);
        } catch (Exception e) {
        }
    }
}
