/*
 * Five states, each with a code. Codes follow declaration order, so Completing is 5 even though it
 * follows Inactive. fromCode looks codes up in a map filled at class load and returns null for
 * unknown codes.
 */
package app.baselink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum RunState {
    Running(1),
    Completed(2),
    Failed(3),
    Inactive(4),
    Completing(5);

    private final int code;
    private static final Map byCode = new HashMap();

    static {for(RunState j: EnumSet.allOf(RunState.class)){
        byCode.put(j.getCode(),j);
    }
}

    RunState(int code){
        this.code = code;
    }

    public int getCode(){ return code; }

    public static RunState fromCode(int code) {
        return (RunState)byCode.get(code);
    }
}
