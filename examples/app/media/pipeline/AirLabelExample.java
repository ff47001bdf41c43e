package app.media.pipeline;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/** Does the AIR host's part: creates the context, looks "getLabel" up by name, calls it and prints the label. */
public class AirLabelExample {

    public static void main(String[] args) {
        FREContext context = new AudioCaptureProviderContext(new AndroidAudioCaptureProvider("Built-in microphone"));
        FREFunction function = context.getFunctions().get("getLabel");
        FREObject label = function.call(context, new FREObject[0]);
        System.out.println(label.getAsString());
    }
}
