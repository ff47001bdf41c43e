/*
 * Adapts the receiver's ignored-packet callback to the broker: invoke casts its argument to a
 * ReceivedAck and passes it to onIgnoredPacket, and any exception from that call stops here.
 */
package app.baselink;

    class IgnoredHandler
            extends
            app.Callback
    {
        final UdpMessageBroker owner;
        final UdpMessageBroker broker;
        IgnoredHandler(UdpMessageBroker owner, UdpMessageBroker broker)
        {
            super();
            this.owner = owner;
            this.broker = broker;
        }

        public void onIgnored(app.ReceivedAck ignoredEventArgs) {
            try
            {
                this.broker.onIgnoredPacket(ignoredEventArgs);
            }
            catch (Exception ex)
            {

            }
        }


        @Override
        public void invoke(Object arg) {
            onIgnored((app.ReceivedAck) arg);
        }
    }
