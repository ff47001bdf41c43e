package app.media.pipeline;

/** The Android audio capture device, as far as its AIR functions read it. */
public class AndroidAudioCaptureProvider {

    private final String label;

    public AndroidAudioCaptureProvider(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
