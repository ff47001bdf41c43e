/*
 * Task whose run calls start on outer and swallows any Exception that start throws.
 */
package app.baselink;

class StartChecksTask extends app.Task {
    StartChecksTask(Host ref, Host outer) {
        outerRef = ref;
        this.outer = outer;
    }

    final Host outerRef;
    final Host outer;

    @Override public void run() {
        try {
            outer.start();
        } catch (Exception e) {
            // ignored
        }
    }
}
