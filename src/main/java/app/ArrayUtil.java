package app;

public class ArrayUtil {
    /** Number of elements of any array; 0 for null. */
    public static int length(Object array) {
        return array == null ? 0 : java.lang.reflect.Array.getLength(array);
    }

    public static int getLength(Object array) { return length(array); }
}
