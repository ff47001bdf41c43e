/*
 * Lifecycle states with fixed integer codes from 1 to 4. A static map, built when the class loads,
 * lets fromCode turn a code back into its constant.
 */
package app.baselink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum State { Inactive(1), Running(2), Failed(3), Finished(4);

    private final int code;
    public int getCode() { return this.code; }

    State(int code) {
        this.code = code;
    }

    private static final Map byCode = new HashMap();

    static {
        for (State e : EnumSet.allOf(State.class)) {
            byCode.put(e.getCode(), e);
        }
    }

    /**
     * Returns null for a code outside 1 to 4, for example fromCode(0). fromCode(3) returns Failed.
     */
    public static State fromCode(int code) {
        return (State) byCode.get(code);
    }
}
