/*
 * Two ICE roles with integer codes. A map filled when the class loads resolves a code back to its
 * role, so fromCode(2) gives Controlled and an unknown code gives null.
 */
package app.baselink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum IceRole {
    Controlling(1),
    Controlled(2);

    private final int code;
    private static final Map byCode = new HashMap();

    static {for(IceRole i: EnumSet.allOf(IceRole.class)){
        byCode.put(i.getCode(),i);
    }
}

    IceRole(int code){
        this.code = code;
    }

    public int getCode(){ return code; }

    public static IceRole fromCode(int code) {
        return (IceRole)byCode.get(code);
    }
}
