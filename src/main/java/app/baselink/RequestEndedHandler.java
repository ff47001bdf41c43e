/*
 * Failure callback for request sends over the stream transport: invoke casts its argument to a
 * SendFailedEvent and passes it to onRequestSendFailed, the same target the socket path's
 * RequestFailedHandler uses; exceptions are caught here.
 */
package app.baselink;

    class RequestEndedHandler
            extends
            app.Callback
    {
        final app.baselink.UdpMessageBroker owner;
        final app.baselink.UdpMessageBroker broker;
        RequestEndedHandler(app.baselink.UdpMessageBroker broker, app.baselink.UdpMessageBroker broker2)
        {
            super();
            this.owner = broker;
            this.broker = broker2;
        }

        public void onRequestEnded(app.SendFailedEvent requestEndedEventArgs) {
            try
            {
                this.broker.onRequestSendFailed(requestEndedEventArgs);
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        public void invoke(Object arg) {
            onRequestEnded((app.SendFailedEvent)arg);
        }
    }
