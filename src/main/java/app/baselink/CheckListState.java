/*
 * Gives each check-list state a numeric code, with a reverse map from code back to state.
 */
package app.baselink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

enum CheckListState {
    Running(1),
    Completed(2),
    Failed(3);

    CheckListState(int code) {
        this.code = code;
    }

    private final int code;
    private static final Map codes = new HashMap();

    static {
        CheckListState state;
        // The loop's update clause stores each state under its code after the body has assigned
        // it.
        for (Iterator iterator = EnumSet.allOf(CheckListState.class).iterator();
             iterator.hasNext();
             codes.put(Integer.valueOf(state.getCode()), state))
            state = (CheckListState) iterator.next();

    }

    public int getCode() {
        return code;
    }

    public static CheckListState fromCode(int value) {
        // A code with no state, such as 4, returns null.
        return (CheckListState) codes.get(value);
    }
}
