/*
 * Unit tests for core helpers: listener chaining, timer stop results, big-endian byte encoding,
 * string splitting and placeholder formatting.
 */
package app;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class CoreRulesTest {
    /**
     * Each recorder appends its name plus the argument, so the log shows both the call order and
     * which call reached it.
     */
    private static Callback recorder(List<String> log, String name) {
        return new Callback() {
            @Override public void invoke(Object arg) { log.add(name + arg); }
        };
    }

    @Test
    public void listenerUtilMulticastsAndRemoves() {
        List<String> log = new ArrayList<>();
        Callback a = recorder(log, "a"), b = recorder(log, "b");
        // Adding to null starts a chain; invoking the two-listener chain runs a, then b, in the
        // order they were added.
        Object both = ListenerUtil.add(ListenerUtil.add(null, a), b);
        ((Callback) both).invoke(1);
        Object onlyB = ListenerUtil.remove(both, a);
        ((Callback) onlyB).invoke(2);
        assertEquals(List.of("a1", "b1", "b2"), log);
        // Removing the last listener gives null, not an empty chain.
        assertNull(ListenerUtil.remove(onlyB, b));
    }

    @Test(timeout = 5000)
    public void linkTimerNegativeNeverFiresAndStopTellsWhoWon() throws Exception {
        CountDownLatch fired = new CountDownLatch(1);
        Callback fire = new Callback() {
            @Override public void invoke(Object arg) { fired.countDown(); }
        };
        LinkTimer never = new LinkTimer(fire, null);
        // A negative delay never fires, so stop returns true because it ended the timer before the
        // callback ran.
        never.start(-1);
        assertFalse(fired.await(200, TimeUnit.MILLISECONDS));
        assertTrue(never.stop());

        LinkTimer soon = new LinkTimer(fire, null);
        soon.start(10);
        assertTrue(fired.await(2, TimeUnit.SECONDS));
        // Once the callback has fired, stop returns false.
        assertFalse(soon.stop());
    }

    @Test
    public void byteCodecIsBigEndian() {
        // The most significant byte comes first: 0x1234 encodes as 0x12, 0x34.
        assertArrayEquals(new byte[]{0x12, 0x34}, ByteCodec.encodeU16(0x1234));
        byte[] u32 = ByteCodec.encodeU32(0xDEADBEEFL);
        assertArrayEquals(new byte[]{(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF}, u32);
        assertEquals(0xDEADBEEFL, ByteCodec.readU32(u32, 0));
    }

    @Test
    public void splitOnEmptySeparatorsUsesWhitespaceAndKeepsEmptyEntries() {
        // The two spaces leave an empty entry between a and b, and the tab splits like a space.
        assertArrayEquals(new String[]{"a", "", "b", "c"}, StringUtil.split("a  b\tc", new char[]{}));
    }

    @Test
    public void formatFillsPlaceholders() {
        // Placeholders can repeat, and non-string arguments are printed as text.
        assertEquals("x-2-x", StringUtil.format("{0}-{1}-{0}", "x", 2));
    }
}
