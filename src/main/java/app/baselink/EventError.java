/*
 * Holds an Exception together with an event name. Both start null and can be set only through the
 * package-private setters.
 */
package app.baselink;

class EventError extends app.Base {
    public Exception getError() {
        return error;
    }

    private Exception error;

    public String getEventName() {
        return eventName;
    }

    private String eventName;

    public EventError() {
    }

    void setError(Exception value) {
        this.error = value;
    }

    void setEventName(String value) {
        this.eventName = value;
    }
}
