/*
 * Static helpers over raw Map: asMap and getMap return the same map, keys and values are live
 * views, and remove and tryGetValue report whether the key was present.
 */
package app;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class CollectionUtil {
    public static Map asMap(Map map) { return map; }

    public static Map getMap(Map map) { return map; }

    public static Set getKeys(Map map) { return map.keySet(); }

    public static Collection getValues(Map map) { return map.values(); }

    public static int getCount(Map map) { return map.size(); }

    /** True iff the key was present. */
    public static boolean remove(Map map, Object key) {
        // Checking containsKey first lets a key mapped to null still count as present.
        if (!map.containsKey(key)) return false;
        map.remove(key);
        return true;
    }

    public static boolean tryGetValue(Map map, Object key, ValueHolder value) {
        // The holder gets null for a missing key; the return value tells that case apart from a
        // key mapped to null.
        value.setValue(map.get(key));
        return map.containsKey(key);
    }
}
