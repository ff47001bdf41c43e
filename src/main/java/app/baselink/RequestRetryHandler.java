/*
 * Retry-timer callback: each request's timer is built with this handler and the request's
 * SendRequestArgs, and invoke passes its argument to retryRequest, catching any exception it
 * throws.
 */
package app.baselink;

    class RequestRetryHandler
            extends
            app.Callback
    {
        final app.baselink.UdpMessageBroker owner;
        final app.baselink.UdpMessageBroker broker;
        RequestRetryHandler(app.baselink.UdpMessageBroker broker, app.baselink.UdpMessageBroker broker2)
        {
            super();
            this.owner = broker;
            this.broker = broker2;
        }

        @Override
        public void invoke(Object arg) {
            try {
                broker.retryRequest(arg);
            }
            catch (Exception ex)
            {

            }
        }

    }
