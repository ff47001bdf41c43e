/*
 * add and remove handle a single listener and a composite the same way. They flatten both into a
 * fresh member list, edit that list and wrap the result again, so composites never nest and
 * existing composites stay unchanged.
 */
package app;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Multicast listeners: add/combine build a composite of the same base (Callback or ControlListener)
 * that invokes every listener in order; remove drops the last occurrence.
 */
public class ListenerUtil {
    public static Object add(Object current, Object listener) {
        // If either side is null the other comes back unchanged, so the first add returns the
        // listener itself, unwrapped.
        if (current == null) return listener;
        if (listener == null) return current;
        List<Object> list = members(current);
        // A composite being added is flattened as well: adding [c, d] to [a, b] gives [a, b, c,
        // d].
        list.addAll(members(listener));
        return wrap(list);
    }

    public static Object combine(Object current, Object listener) { return add(current, listener); }

    public static Object remove(Object current, Object listener) {
        if (current == null || listener == null) return current;
        List<Object> list = members(current);
        // Matches by equals; if a listener was added twice, one removal leaves the earlier copy in
        // place.
        int i = list.lastIndexOf(listener);
        // If the listener is not found, the same current object is returned.
        if (i < 0) return current;
        list.remove(i);
        return wrap(list);
    }

    private static List<Object> members(Object o) {
        // Copies the array, so edits to the list leave the existing composite intact.
        if (o instanceof MultiCallback) return new ArrayList<>(Arrays.asList(((MultiCallback) o).items));
        if (o instanceof MultiControlListener) return new ArrayList<>(Arrays.asList(((MultiControlListener) o).items));
        return new ArrayList<>(List.of(o));
    }

    private static Object wrap(List<Object> list) {
        if (list.isEmpty()) return null;
        // An empty list gives null and a single member is unwrapped: removing b from [a, b]
        // returns a itself.
        if (list.size() == 1) return list.get(0);
        // The composite's type follows its first member.
        if (list.get(0) instanceof ControlListener) return new MultiControlListener(list.toArray());
        return new MultiCallback(list.toArray());
    }

    private static class MultiCallback extends Callback {
        final Object[] items;

        MultiCallback(Object[] items) { this.items = items; }

        @Override public void invoke(Object arg) {
            // Calls run in list order; an exception from one member stops the rest.
            for (Object item : items) ((Callback) item).invoke(arg);
        }
    }

    private static class MultiControlListener extends ControlListener {
        final Object[] items;

        MultiControlListener(Object[] items) { this.items = items; }

        /**
         * Overriding invoke means that complete and onMessage, inherited from ControlListener,
         * also reach every member.
         */
        @Override public void invoke(Object a, Object b) {
            for (Object item : items) ((ControlListener) item).invoke(a, b);
        }
    }
}
