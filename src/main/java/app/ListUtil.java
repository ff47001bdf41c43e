/*
 * Thin wrappers over java.util.List; toList, asList and view return the same list, not a copy.
 */
package app;

import java.util.Collections;
import java.util.List;

public class ListUtil {
    public static int size(List list) { return list.size(); }

    public static int getCount(List list) { return list.size(); }

    public static List toList(List list) { return list; }

    public static List asList(List list) { return list; }

    public static List view(List list) { return list; }

    /**
     * The int parameter selects remove(int), so this removes by position, not by value.
     */
    public static void removeAt(List list, int index) { list.remove(index); }

    /**
     * Appends the array's items in their order.
     */
    public static void addRange(List list, Object[] items) { Collections.addAll(list, items); }
}
