/*
 * Task whose run calls stop on outer and swallows any Exception, so a failing stop does not reach
 * the code running the task.
 */
package app.baselink;

class StopChecksTask extends app.Task {
    StopChecksTask(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void run() {
        try {
            outer.stop();
        } catch (Exception e) {
            // ignored
        }
    }
}
