/*
 * Four states with codes 1 to 4 in declaration order. fromCode looks the code up in a map filled
 * at class load, so fromCode(3) gives Succeeded and any code outside 1..4 gives null.
 */
package app.baselink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum JobState {
    Waiting(1),
    InProgress(2),
    Succeeded(3),
    Failed(4);

    private final int code;
    private static final Map byCode = new HashMap();

    static {for(JobState s: EnumSet.allOf(JobState.class)){
        byCode.put(s.getCode(),s);
    }
}

    JobState(int code){
        this.code = code;
    }

    public int getCode(){ return code; }

    public static JobState fromCode(int code) {
        return (JobState)byCode.get(code);
    }
}
