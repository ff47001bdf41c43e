package app.baselink;

/**
 * A TURN Refresh of the allocation, with its outcome callbacks.
 */
class RefreshRequest {
    private app.Callback onSuccess;
    private app.Callback onFailure;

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
}
