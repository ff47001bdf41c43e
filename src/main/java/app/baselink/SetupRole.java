/*
 * Maps setup roles to numeric values and back.
 */
package app.baselink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum SetupRole {
    Default(3),
    Active(1),
    Passive(2),
    ActivePassive(3);

    private final int value;
    private static final Map codes = new HashMap();

    static {
        SetupRole result;
        // EnumSet iterates in declaration order. ActivePassive shares value 3 with Default and is
        // stored last, overwriting it, so fromValue(3) returns ActivePassive, never Default.
        for (Iterator iterator = EnumSet.allOf(SetupRole.class).iterator();
             iterator.hasNext();
             codes.put(Integer.valueOf(result.getValue()), result))
            result = (SetupRole) iterator.next();

    }

    SetupRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SetupRole fromValue(int value) {
        // Unknown values, such as 0, return null.
        return (SetupRole) codes.get(Integer.valueOf(value));
    }
}
