/*
 * Checks that the audio capture provider context hands its provider's label to the runtime through
 * a function map keyed by name. It also checks that a lookup which throws returns null and logs
 * the exception on the app logger, and that the exception does not propagate.
 */
package app.media.pipeline;

import static org.junit.Assert.*;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

public class MediaLabelFunctionTest {

    @Test
    public void runtimeGetsTheProviderLabelByFunctionName() {
        FREContext context = new AudioCaptureProviderContext(new AndroidAudioCaptureProvider("Mic 1"));
        // getFunctions maps names to callable functions; getLabel takes no arguments and returns
        // the label wrapped in an FREObject.
        FREObject label = context.getFunctions().get("getLabel").call(context, new FREObject[0]);
        assertEquals("Mic 1", label.getAsString());
    }

    @Test
    public void failingLabelLookupGivesNullAndLogsTheError() {
        IllegalStateException fault = new IllegalStateException("device gone");
        // Overriding getLabel to throw drives the function's failure path.
        AndroidAudioCaptureProvider provider = new AndroidAudioCaptureProvider("Mic 1") {
            public String getLabel() { throw fault; }
        };
        FREContext context = new AudioCaptureProviderContext(provider);
        List<LogRecord> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { logged.add(r); }
            public void flush() {}
            public void close() {}
        };
        // The handler is attached to the logger named app and removed in finally, so later tests
        // don't collect these records.
        Logger.getLogger("app").addHandler(handler);
        try {
            assertNull(context.getFunctions().get("getLabel").call(context, new FREObject[0]));
        } finally {
            Logger.getLogger("app").removeHandler(handler);
        }
        assertEquals(1, logged.size());
        // assertSame proves the logged record carries the very exception that was thrown, not a
        // wrapped one.
        assertSame(fault, logged.get(0).getThrown());
    }
}
