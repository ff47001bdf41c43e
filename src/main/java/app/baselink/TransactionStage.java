/*
 * Numbers the points before and after each transaction step, with a map from number back to stage.
 */
package app.baselink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum TransactionStage {

    BeforeBinding(1),

    BeforeAllocate(2),

    BeforeRefresh(3),

    BeforeCreatePermission(4),

    BeforeSend(5),

    BeforeReceive(6),

    BeforeConnect(7),

    BeforeConnectionBind(8),

    /**
     * Before stages use 1 to 8, and each After stage is its Before value plus 10; for example,
     * BeforeSend is 5 and AfterSend is 15.
     */
    AfterBinding(11),

    AfterAllocate(12),

    AfterRefresh(13),

    AfterCreatePermission(14),

    AfterSend(15),

    AfterReceive(16),

    AfterConnect(17),

    AfterConnectionBind(18);

    TransactionStage(int value) {
        this.value = value;
    }

    private final int value;
    private static final Map codes = new HashMap();

    static {
        TransactionStage result;
        for (Iterator iterator = EnumSet.allOf(TransactionStage.class).iterator();
             iterator.hasNext();
             codes.put(Integer.valueOf(result.getValue()), result))
            result = (TransactionStage) iterator.next();

    }

    public int getValue() {
        return value;
    }

    public static TransactionStage fromValue(int value) {
        // Numbers between the two ranges, such as 9 or 10, and any value outside 1 to 18 return
        // null.
        return (TransactionStage) codes.get(Integer.valueOf(value));
    }
}
