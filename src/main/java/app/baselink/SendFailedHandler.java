/*
 * Failure callback for response sends over the stream transport: invoke casts its argument to a
 * SendFailedEvent and calls onResponseSendFailed, the same target ResponseFailedHandler uses on
 * the socket path; exceptions thrown there are caught.
 */
package app.baselink;

    class SendFailedHandler
            extends
            app.Callback
    {
        final app.baselink.UdpMessageBroker owner;
        final app.baselink.UdpMessageBroker broker;
        SendFailedHandler(UdpMessageBroker owner, UdpMessageBroker broker)
        {
            super();
            this.owner = owner;
            this.broker = broker;
        }

        public void onSendFailed(app.SendFailedEvent sendFailedEventArgs) {
            try
            {
                this.broker.onResponseSendFailed(sendFailedEventArgs);
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        public void invoke(Object arg) {
            onSendFailed((app.SendFailedEvent)arg);
        }
    }
