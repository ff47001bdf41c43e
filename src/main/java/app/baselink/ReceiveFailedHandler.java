/*
 * Routes a receive failure to the broker: invoke casts its argument to a ReceiveError and calls
 * onSocketClosed, which runs the broker's closeAll; any exception from that call is caught and not
 * passed on.
 */
package app.baselink;

    class ReceiveFailedHandler
            extends
            app.Callback
    {
        final app.baselink.UdpMessageBroker owner;
        final app.baselink.UdpMessageBroker broker;
        ReceiveFailedHandler(UdpMessageBroker owner, UdpMessageBroker broker)
        {
            super();
            this.owner = owner;
            this.broker = broker;
        }

        public void onReceiveFailed(app.ReceiveError receiveFailedEventArgs) {
            try
            {
                this.broker.onSocketClosed(receiveFailedEventArgs);
            }
            catch (Exception ex)
            {
            }
        }

        @Override
        public void invoke(Object arg) {
            onReceiveFailed((app.ReceiveError)arg);
        }

    }
