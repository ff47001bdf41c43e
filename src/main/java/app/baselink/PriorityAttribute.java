/*
 * PRIORITY attribute that stores the priority as a 4-byte unsigned number.
 */
package app.baselink;

class PriorityAttribute extends NumberAttribute {
    public PriorityAttribute(long priority) {
        super(Priority, priority, 4);
    }
}
