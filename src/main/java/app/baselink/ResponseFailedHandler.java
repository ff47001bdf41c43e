/*
 * Failure callback for response sends over the UDP socket: invoke casts its argument to a
 * SendFailedEvent and calls onResponseSendFailed, which wraps the error and fires the response's
 * failure and completion callbacks; exceptions stop here.
 */
package app.baselink;

    class ResponseFailedHandler
            extends
            app.Callback
    {
        final app.baselink.UdpMessageBroker owner;
        final app.baselink.UdpMessageBroker broker;
        ResponseFailedHandler(app.baselink.UdpMessageBroker broker, app.baselink.UdpMessageBroker broker2)
        {
            super();
            this.owner = broker;
            this.broker = broker2;
        }

        public void onResponseFailed(app.SendFailedEvent responseFailedEventArgs) {
            try
            {
                this.broker.onResponseSendFailed(responseFailedEventArgs);
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        public void invoke(Object arg) {
            onResponseFailed((app.SendFailedEvent)arg);
        }

    }
