/*
 * Plain mutable holder for three callbacks and an opaque state object. Nothing here checks or
 * invokes the callbacks, and unset fields stay null.
 */
package app.baselink;

/**
 * Arguments of createOffer/createAnswer: onSuccess gets the LocalDescriptionEvent, onFailure the
 * CreateFailedEvent, and onSucceeded the CreateSucceededEvent after either.
 */
public class CreateArgs {
    /**
     * Caller's opaque value; this class only stores and returns it.
     */
    private Object state;
    private app.Callback onSuccess;
    private app.Callback onFailure;
    private app.Callback onSucceeded;

    public CreateArgs() {
    }

    public Object getState() {
        return state;
    }

    public void setState(Object value) {
        state = value;
    }

    public app.Callback getOnSuccess() {
        return onSuccess;
    }

    public void setOnSuccess(app.Callback value) {
        onSuccess = value;
    }

    public app.Callback getOnFailure() {
        return onFailure;
    }

    public void setOnFailure(app.Callback value) {
        onFailure = value;
    }

    public app.Callback getOnSucceeded() {
        return onSucceeded;
    }

    public void setOnSucceeded(app.Callback value) {
        onSucceeded = value;
    }
}
