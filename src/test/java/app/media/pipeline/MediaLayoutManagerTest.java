/*
 * Exercises the shared layout logic through a minimal subclass that records the control add,
 * remove and layout-change hooks and runs control tasks immediately. One test sweeps every mode,
 * gravity, orientation, spacing and area shape and checks that cells stay inside the area without
 * overlapping. The others cover the zero-remote case, alignment, how listener errors are routed,
 * and how per-peer controls are added, replaced, removed and reset.
 */
package app.media.pipeline;

import static org.junit.Assert.*;

import app.Callback;
import app.ControlTask;
import app.baselink.UnhandledExceptionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

public class MediaLayoutManagerTest {

    /** The platform part: runs each control task at once, as a UI thread would. */
    static class Manager extends BaseLayoutManager {
        /**
         * Collects the controls passed to the add and remove hooks in call order, so tests can
         * check exactly what the manager handed to the platform.
         */
        final List<Object> added = new ArrayList<>(), removed = new ArrayList<>();
        int layoutChanges;

        public void onControlAdded(Object control) { added.add(control); }
        public void onControlRemoved(Object control) { removed.add(control); }
        public void onLayoutChanged() { layoutChanges++; }
        /**
         * Running the task synchronously with its two arguments applies each control change before
         * the manager's call returns, so tests can assert right after it.
         */
        public void onControlChanged(ControlTask task, Object a, Object b) { task.invoke(a, b); }
    }

    /**
     * Half-open rectangle test: boxes that only share an edge, such as x 0 with width 10 against x
     * 10, do not overlap, since 10 < 10 is false.
     */
    static boolean overlap(Bounds a, Bounds b) {
        return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
                && a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
    }

    /**
     * Requires a positive size and the whole box within 0..w and 0..h; edges touching the border
     * are allowed.
     */
    static void assertInside(Bounds b, int w, int h, String where) {
        assertTrue(where, b.getX() >= 0 && b.getY() >= 0 && b.getWidth() > 0 && b.getHeight() > 0
                && b.getX() + b.getWidth() <= w && b.getY() + b.getHeight() <= h);
    }

    @Test
    public void everyModeLaysCellsInsideTheAreaWithoutOverlap() {
        // A landscape and a portrait area, so each orientation meets both shapes.
        int[][] sizes = {{900, 500}, {500, 900}};
        for (LayoutMode mode : LayoutMode.values()) for (Gravity g : Gravity.values())
        for (Orientation o : Orientation.values()) for (int spacing : new int[]{0, 10})
        for (int[] s : sizes) for (int n : new int[]{1, 2, 4, 7}) {
            Manager m = new Manager();
            m.setMode(mode);
            m.setGravity(g);
            m.setOrientation(o);
            m.setSpacing(spacing);
            LayoutResult r = m.layout(s[0], s[1], n);
            // Each failure message names the exact combination of settings that failed.
            String where = mode + " " + g + " " + o + " " + spacing + " " + s[0] + "x" + s[1] + " " + n;
            Bounds[] remote = r.getRemoteBounds();
            assertEquals(where, n, remote.length);
            assertInside(r.getLocalBounds(), s[0], s[1], where);
            for (int i = 0; i < n; i++) {
                assertInside(remote[i], s[0], s[1], where + " #" + i);
                for (int j = i + 1; j < n; j++) {
                    assertFalse(where + " #" + i + "/" + j, overlap(remote[i], remote[j]));
                }
                // In the float modes one side floats over the other by design.
                if (mode == LayoutMode.Block || mode == LayoutMode.Grid) {
                    assertFalse(where + " #" + i + " local", overlap(remote[i], r.getLocalBounds()));
                }
            }
        }
    }

    @Test
    public void noRemotesGiveTheWholeAreaToLocalAndAlignmentMirrors() {
        Manager m = new Manager();
        List<Object> events = new ArrayList<>();
        m.setLayoutListener(new Callback() { public void invoke(Object e) { events.add(e); } });
        // With zero remotes the local cell spans the full 640 width, and the layout listener gets
        // one event carrying this result, the manager and the area height.
        LayoutResult r = m.layout(640, 480, 0);
        assertEquals(0, r.getRemoteBounds().length);
        assertEquals(640, r.getLocalBounds().getWidth());
        LayoutEvent e = (LayoutEvent) events.get(0);
        assertSame(r, e.getLayout());
        assertSame(m, e.getLayoutManager());
        assertEquals(480, e.getHeight());

        m.setMode(LayoutMode.Block);
        m.setGravity(Gravity.TopLeft);
        m.setAlignment(Alignment.BottomRight);
        // The expected origin 480, 360 is three quarters of 640 and 480, which places the local
        // cell toward the bottom right named by the alignment even though gravity is TopLeft.
        Bounds local = m.layout(640, 480, 1).getLocalBounds();
        assertEquals(480, local.getX());
        assertEquals(360, local.getY());
    }

    @Test
    public void layoutListenerExceptionGoesToExceptionListenerElseToTheLog() {
        Manager m = new Manager();
        RuntimeException boom = new RuntimeException("boom");
        m.setLayoutListener(new Callback() { public void invoke(Object e) { throw boom; } });
        List<LogRecord> logged = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { logged.add(r); }
            public void flush() {}
            public void close() {}
        };
        Logger.getLogger("app").addHandler(handler);
        try {
            // With no exception listener, the layout listener's throw must not escape layout; it
            // is logged on the app logger with the original exception.
            m.layout(100, 100, 2);
            assertSame(boom, logged.get(0).getThrown());

            List<Object> seen = new ArrayList<>();
            Callback handles = new Callback() {
                public void invoke(Object o) {
                    UnhandledExceptionEvent e = (UnhandledExceptionEvent) o;
                    seen.add(e.getException());
                    e.setHandled(true);
                }
            };
            // Once a listener marks the UnhandledExceptionEvent handled, layout still returns its
            // two cells and nothing new is logged.
            m.addExceptionListener(handles);
            assertEquals(2, m.layout(100, 100, 2).getRemoteBounds().length);
            assertEquals(List.of(boom), seen);
            assertEquals(1, logged.size());

            // After the listener is removed, the fallback to logging resumes, bringing the log to
            // two records.
            m.removeExceptionListener(handles);
            m.layout(100, 100, 2);
            assertEquals(2, logged.size());
        } finally {
            Logger.getLogger("app").removeHandler(handler);
        }
    }

    @Test
    public void controlsAreKeptPerPeerThroughTheControlTasks() {
        Manager m = new Manager();
        List<Object> updates = new ArrayList<>();
        m.setChangeListener(new Callback() { public void invoke(Object e) { updates.add(e); } });

        // Setting the local control succeeds only once; a second call is refused and the first
        // control is kept.
        assertTrue(m.setLocalControl("local"));
        assertFalse(m.setLocalControl("other"));
        assertEquals("local", m.getLocalControl());

        assertTrue(m.addRemoteControl("p1", "old"));
        // Adding to an existing peer replaces its control and still returns true; both old and new
        // pass through the add hook.
        assertTrue(m.addRemoteControl("p1", "new"));
        assertEquals("new", m.getRemoteControl("p1"));
        assertTrue(m.addRemoteControls(new String[]{"p2", "p3"}, new Object[]{"c2", "c3"}));
        // Id and control arrays of different lengths are refused as a whole.
        assertFalse(m.addRemoteControls(new String[]{"p4"}, new Object[0]));
        assertEquals(3, m.getPeerIds().length);
        // Controls come back in the order of the ids requested.
        assertArrayEquals(new Object[]{"c2", "new"}, m.getRemoteControls(new String[]{"p2", "p1"}));
        // The refused batch added nothing, so the add hook saw only these five controls.
        assertEquals(List.of("local", "old", "new", "c2", "c3"), m.added);
        // One notification per single change, one for the batch.
        assertEquals(4, m.layoutChanges);
        assertEquals(4, updates.size());
        // Change events carry the manager that raised them.
        assertSame(m, ((UpdateEvent) updates.get(0)).getLayoutManager());

        assertTrue(m.removeRemoteControl("p1"));
        assertEquals(List.of("old"), m.removed);
        assertEquals("new", m.getRemoteControl("p1"));
        assertTrue(m.removeRemoteControls(new String[]{"p2"}));
        assertNull(m.getRemoteControl("p2"));
        // After p2 is removed in a batch, p1 and p3 remain, which gives two controls.
        assertEquals(2, m.getAllRemoteControls().length);

        // reset clears every peer and the local control and passes the remaining controls to the
        // remove hook, remote ones first; local lands at index 4, after old, c2 and the two
        // remotes.
        m.reset();
        assertEquals(0, m.getPeerIds().length);
        assertNull(m.getLocalControl());
        assertTrue(m.removed.containsAll(List.of("new", "c3")));
        assertEquals("local", m.removed.get(4));
        // With no local control left, unsetting returns false.
        assertFalse(m.unsetLocalControl());
    }
}
