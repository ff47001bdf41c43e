/*
 * Hands each received packet to the broker: invoke casts its argument to a ReceivedPacket and
 * calls onPacketReceived, where parsing and request matching happen; exceptions thrown there are
 * caught here and go no further.
 */
package app.baselink;

class ReceivedHandler
		extends
            app.Callback
    {
        final app.baselink.UdpMessageBroker owner;
        final app.baselink.UdpMessageBroker broker;
        ReceivedHandler(app.baselink.UdpMessageBroker owner, app.baselink.UdpMessageBroker broker)
		{
			super();
			this.owner = owner;
			this.broker = broker;
		}

        public void onReceived(app.ReceivedPacket receivedEventArgs) {
            try
            {
                this.broker.onPacketReceived(receivedEventArgs);
            }
            catch (Exception ex)
            {

            }
        }

        @Override
        public void invoke(Object arg) {
            onReceived((app.ReceivedPacket)arg);
        }

}
