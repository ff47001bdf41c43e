/*
 * Completion callback for response sends over the UDP socket: invoke casts its argument to a
 * SendCompletedEvent and calls onResponseSendCompleted, which fires the response's success and
 * completion callbacks; exceptions thrown there are caught and go no further.
 */
package app.baselink;

    class ResponseCompletedHandler
            extends
            app.Callback
    {
        final app.baselink.UdpMessageBroker owner;
        final app.baselink.UdpMessageBroker broker;
        ResponseCompletedHandler(app.baselink.UdpMessageBroker broker, app.baselink.UdpMessageBroker broker2)
        {
            super();
            this.owner = broker;
            this.broker = broker2;
        }

        public void onResponseCompleted(app.SendCompletedEvent sendCompletedEventArgs) {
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
            onResponseCompleted((app.SendCompletedEvent)arg);
        }
    }
