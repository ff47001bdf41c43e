/*
 * Carries a required session description plus optional success, failure and close callbacks and a
 * state object supplied by the caller. Only the description is checked, and only at construction;
 * the callbacks and state stay null until their setters run.
 */
package app.baselink;

public class AcceptArgs extends app.Base
{
    public SessionDescription getOfferAnswer() {
        return offerAnswer;
    }

    private SessionDescription offerAnswer;
    public app.Callback getOnSuccess() {
        return onSuccess;
    }

    private app.Callback onSuccess;
    public app.Callback getOnFailure() {
        return onFailure;
    }

    private app.Callback onFailure;
    public app.Callback getOnClose() {
        return onClose;
    }

    private app.Callback onClose;
    public Object getState() {
        return state;
    }

    private Object state;

    /**
     * A null description raises a plain checked Exception. The catch hands it to rethrow, so it
     * escapes without a throws clause. The public setOfferAnswer below has no such check.
     */
    public AcceptArgs(SessionDescription offerAnswer)
    {
        try
        {
            if (offerAnswer == null)
            {
                throw new Exception("offerAnswer cannot be null.");
            }

            this.setOfferAnswer(offerAnswer);
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    public void setOfferAnswer(SessionDescription offerAnswer)
    {
        this.offerAnswer = offerAnswer;
    }

    public void setOnSuccess(app.Callback cb)
    {
        this.onSuccess = cb;
    }

    public void setOnFailure(app.Callback cb)
    {
        this.onFailure = cb;
    }

    public void setOnClose(app.Callback cb)
    {
        this.onClose = cb;
    }

    public void setState(Object value)
    {
        this.state = value;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
