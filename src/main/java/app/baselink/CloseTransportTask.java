/*
 * Task whose run calls close on outer and swallows any Exception from it, so such an exception
 * never reaches the code running the task.
 */
package app.baselink;

class CloseTransportTask extends app.Task {
    CloseTransportTask(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void run() {
        try {
            outer.close();
        } catch (Exception e) {
            // ignored
        }
    }
}
