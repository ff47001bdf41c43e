/*
 * Holds an SCTP message with its stream object and channel number and reports the outcome. Each
 * raise method builds a fresh result object, copies this object's dynamic properties into it and
 * hands it to the matching callback.
 */
package app.baselink;

import app.Callback;

// An SCTP message to send on a channel; reports the outcome to its onSuccess / onFailure callbacks.
public class SctpMessageArgs extends BrokerArgs {
    private Object stream;
    private int channel;
    private SctpPacketData message;
    private Callback onSuccess;
    private Callback onFailure;

    public SctpMessageArgs(Object stream, int channel, SctpPacketData message) {
        this.stream = stream;
        this.channel = channel;
        this.message = message;
    }

    public Object getStream() {
        return stream;
    }

    public int getChannel() {
        return channel;
    }

    public SctpPacketData getMessage() {
        return message;
    }

    public void setOnSuccess(Callback value) {
        this.onSuccess = value;
    }

    public void setOnFailure(Callback value) {
        this.onFailure = value;
    }

    public void raiseSuccess(Object connection, Object link) {
        // With no callback set the raise does nothing, so both callbacks are optional.
        if (onSuccess != null) {
            SctpSentArgs args = new SctpSentArgs();
            args.setDynamicProperties(getDynamicProperties());
            onSuccess.invoke(args);
        }
    }

    public void raiseFailure(Object connection, Object link, Exception exception) {
        if (onFailure != null) {
            // The exception is stored as given, null included, for the failure callback to read.
            SctpSendFailedArgs args = new SctpSendFailedArgs(exception);
            args.setDynamicProperties(getDynamicProperties());
            onFailure.invoke(args);
        }
    }
}
