package app.media.pipeline;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/** The AIR extension context of an audio capture provider; its functions read the provider. */
public class AudioCaptureProviderContext extends FREContext {

    final AndroidAudioCaptureProvider provider;

    public AudioCaptureProviderContext(AndroidAudioCaptureProvider provider) {
        this.provider = provider;
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("getLabel", new LabelFunction(this));
        return functions;
    }
}
