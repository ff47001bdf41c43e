/*
 * Completion callback for response sends over the stream transport, the counterpart of
 * ResponseCompletedHandler: invoke casts its argument to a SendCompletedEvent and calls
 * onResponseSendCompleted, so both transports report success the same way; exceptions are caught
 * here.
 */
package app.baselink;

    class ResponseEndedHandler
            extends
            app.Callback
    {
        final app.baselink.UdpMessageBroker owner;
        final app.baselink.UdpMessageBroker broker;
        ResponseEndedHandler(app.baselink.UdpMessageBroker broker, app.baselink.UdpMessageBroker broker2)
        {
            super();
            this.owner = broker;
            this.broker = broker2;
        }

        public void onResponseEnded(app.SendCompletedEvent sendCompletedEventArgs) {
            try
            {
                this.broker.onResponseSendCompleted(sendCompletedEventArgs);
            }
            catch (Exception ex)
            {
            }
        }

        @Override
        public void invoke(Object arg) {
            onResponseEnded((app.SendCompletedEvent)arg);
        }
    }
