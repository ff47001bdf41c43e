/*
 * Failure callback for request sends over the UDP socket: invoke casts its argument to a
 * SendFailedEvent and hands it to onRequestSendFailed, which stops the retry timer and reports the
 * failure; exceptions are caught here.
 */
package app.baselink;

    class RequestFailedHandler
            extends
            app.Callback
    {
        final UdpMessageBroker owner;
        final UdpMessageBroker broker;
        RequestFailedHandler(UdpMessageBroker broker, UdpMessageBroker broker2)
        {
            super();
            this.owner = broker;
            this.broker = broker2;
        }

        public void onRequestFailed(app.SendFailedEvent requestFailedEventArgs) {
            try
            {
                this.broker.onRequestSendFailed(requestFailedEventArgs);
            }
            catch (Exception ex)
            {

            }
        }


        @Override
        public void invoke(Object arg) {
            onRequestFailed((app.SendFailedEvent) arg);
        }
    }
