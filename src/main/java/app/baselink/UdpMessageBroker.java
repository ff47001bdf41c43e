/*
 * Exchanges STUN messages and raw data over either a UDP socket or a stream transport, and uses
 * the socket whenever one is set. sendRequest records each request in pendingRequests by
 * transaction key and stores a retry timer on its SendRequestArgs; retryRequest resends with
 * doubling delays until onPacketReceived matches a response, a send fails, the retries run out or
 * closeAll runs. Each of those paths first stops the timer and reports only when stop() succeeds,
 * so a request ends once: a response or failure event, then notifyRequestSent. Transport callbacks
 * arrive through the small handler classes, and close runs closeAll once.
 */
package app.baselink;

import java.util.HashMap;
import java.util.Set;

class UdpMessageBroker extends BrokerBase {
	
	/**
	 * Receives data that did not parse as STUN, with its source address, the data-indication flag
	 * and the packet's discard count.
	 */
	private app.ResponseHandler dataHandler;
	
	app.ResponseHandler getDataHandler()
	{
		return this.dataHandler;
	}
	
	void setDataHandler(app.ResponseHandler value)
	{
		this.dataHandler = value;
	}
	
	/**
	 * Invoked with the same four arguments as the data handler, but with the parsed request in
	 * place of the bytes.
	 */
	private app.ResponseHandler requestHandler;
	
	app.ResponseHandler getRequestHandler()
	{
		return this.requestHandler;
	}
	
	void setRequestHandler(app.ResponseHandler value)
	{
		this.requestHandler = value;
	}
	
	/**
	 * send goes ahead only when this returns true for the data, address and relayed candidate;
	 * otherwise send returns -1.
	 */
	private app.SendFilter sendFilter;
	
	app.SendFilter getSendFilter()
	{
		return this.sendFilter;
	}
	
	void setSendFilter(app.SendFilter value)
	{
		this.sendFilter = value;
	}
	
	/**
	 * A false result fails the request as stopped before sending, with sendStopped set.
	 */
	private app.MessageFilter requestFilter;
	
	app.MessageFilter getRequestFilter()
	{
		return this.requestFilter;
	}
	
	void setRequestFilter(app.MessageFilter value)
	{
		this.requestFilter = value;
	}
	
	/**
	 * A false result drops the response with no callbacks at all.
	 */
	private app.MessageFilter responseFilter;
	
	app.MessageFilter getResponseFilter()
	{
		return this.responseFilter;
	}
	
	void setResponseFilter(app.MessageFilter value)
	{
		this.responseFilter = value;
	}
	
	/**
	 * Maps a transaction key to the SendRequestArgs of a request that awaits a reply; read and
	 * written under lock.
	 */
	private HashMap pendingRequests;
	private BrokerOptions options;
	
	BrokerOptions getOptions()
	{
		return this.options;
	}
	
	/**
	 * Set once by close under closeLock; isClosed reports the transport's state, not this flag.
	 */
	private boolean closed;
	
	// region Requests Collection
	
	private void removePendingRequest(StunMessage message) {
		// A key that is missing is a no-op, so a request that a response or failure has already
		// removed can be removed again.
		String id = app.TransactionIds.toKey(message.getTransactionId());
		synchronized (lock)
		{
			if (pendingRequests.containsKey(id))
			{
				app.CollectionUtil.remove(pendingRequests, id);
			}
		}
	}
	
	// endregion
	
	private static int retryIntervalMillis = 100;
	
	/**
	 * Guards pendingRequests; Java monitors are reentrant, so removePendingRequest can take this
	 * lock again inside closeAll's loop.
	 */
	private Object lock;
	
	private app.UdpSocket socket;
	
	public app.UdpSocket getSocket() {
		return this.socket;
	}
	
	private Transport stream;
	
	public Transport getStream() {
		return this.stream;
	}
	
	/**
	 * Dynamic-value key under which each request's current retry timer is kept on its
	 * SendRequestArgs.
	 */
	private String timerKey = "fm.icelink.iceUdpMessageBroker.timer";
	/**
	 * Guards only the closed flag.
	 */
	private Object closeLock;
	
	/**
	 * Needs at least one of socket and stream; when both are given, every send and receive path
	 * uses the socket. The three receive callbacks are built here once and attached to the
	 * receiver that receiveOnce creates.
	 */
	public UdpMessageBroker(app.UdpSocket socket, Transport stream, BrokerOptions options) {
		pendingRequests = new HashMap();
		lock = new Object();
		closed = false;
		closeLock = new Object();
		receiver = null;
		if (socket == null && stream == null)
		{
			throw sneakyThrow(new Exception("socket cannot be null."));
		}
		setOptions(options);
		setSocket(socket);
		setStream(stream);
		receiveHandler = new app.baselink.ReceivedHandler(this, this);
		receiveIgnoreHandler = new app.baselink.IgnoredHandler(this, this);
		receiveErrorHandler = new app.baselink.ReceiveFailedHandler(this, this);
	}
	
	public boolean isClosed() {
		// Checks whichever transports are set, so a closed socket counts as closed even when a
		// stream is also set.
		return ((getSocket() != null && getSocket().isClosed()) || (getStream() != null && getStream().isClosed()));
	}
	
	// region Receiving
	
	private app.MessageReceiver receiver = null;
	private app.Callback receiveHandler;
	private app.Callback receiveIgnoreHandler;
	private app.Callback receiveErrorHandler;
	
	private boolean receiveOnce() {
		try
		{
			// Created on first use and then kept, so every receive shares the same callbacks.
			if (receiver == null)
			{
				app.MessageReceiver newReceiver = new app.MessageReceiver(null);
				newReceiver.setReceivedCallback(receiveHandler);
				newReceiver.setIgnoredCallback(receiveIgnoreHandler);
				newReceiver.setFailedCallback(receiveErrorHandler);
				receiver = newReceiver;
			}
			
			app.ReceivedPacket receivedPacket = null;
			app.ReceivedAck receivedAck = null;
			app.ReceiveError error = null;
			if (getSocket() != null)
			{
				app.ValueHolder vhPacket = new app.ValueHolder(receivedPacket);
				app.ValueHolder vhAck = new app.ValueHolder(receivedAck);
				app.ValueHolder vhError = new app.ValueHolder(error);
				boolean receivedSuccess = getSocket().receive(receiver, vhPacket, vhAck, vhError);
				receivedPacket = (app.ReceivedPacket)vhPacket.getValue();
				receivedAck = (app.ReceivedAck)vhAck.getValue();
				error = (app.ReceiveError)vhError.getValue();
				// A false return from the socket ends closeAll's receive loop.
				if (!receivedSuccess)
				{
					return false;
				}
				// A successful receive that yields no packet is treated as an ignored
				// acknowledgement, which onIgnoredPacket drops.
				if (receivedPacket != null)
				{
					receiveHandler.invoke(receivedPacket);
				}
				else
				{
					receiveIgnoreHandler.invoke(receivedAck);
				}
				return true;
			}
			else
			{
				// The stream delivers through the receiver's callbacks, so this returns false and
				// closeAll's loop stops after one call.
				getStream().receive(receiver); 
				return false;
			}
		}
		catch (Exception ex)
		{
			if (app.Log.isEnabled())
			{
				app.Log.write(app.StringUtil.format("Could not receive on socket. {0}", ex.getMessage()));
			}
			// Closing the transport makes isClosed true, so closeAll goes on to fail the pending
			// requests.
			if (getSocket() != null)
			{
				getSocket().close();
			}
			else
			{
				getStream().close();
			}
			return false;
		}
	}
	
	private void closeAll() {
		// Keeps receiving until the transport reports closed or receiveOnce returns false; pending
		// requests are failed only when the transport ended up closed.
		while ((!isClosed() && receiveOnce())) {}
		if (isClosed())
		{
			synchronized (lock)
			{
				// Iterates a copy of the keys because notifyRequestFailed removes each entry from
				// the map inside this loop, which iterating a live HashMap key set would reject
				// with ConcurrentModificationException.
				for (String requestId : new java.util.ArrayList<String>((Set<String>)app.CollectionUtil.getKeys(pendingRequests)))
				{
					SendRequestArgs sendRequestArgs = (SendRequestArgs)app.CollectionUtil.getMap(pendingRequests).get(requestId);
					// Stops each pending request's retry timer; the request then fails as closed.
					app.LinkTimer retryTimer = (app.LinkTimer)(sendRequestArgs.getDynamicValue(timerKey));
					sendRequestArgs.unsetDynamicValue(timerKey);
					if (retryTimer != null && retryTimer.stop())
					{
						notifyRequestFailed(sendRequestArgs, new Exception("Socket closed."), false);
						notifyRequestSent(sendRequestArgs);
					}
				}
				// Also drops entries whose timer had already stopped elsewhere; those get no
				// notification here.
				pendingRequests.clear();
			}
		}
	}
	
	// endregion
	
	void onSocketClosed(app.ReceiveError errorResult) {
		// Reached through ReceiveFailedHandler when the receiver reports a failure.
		closeAll();
	}
	
	/**
	 * Ignored acknowledgements need no action here.
	 */
	void onIgnoredPacket(app.ReceivedAck ackedPacket) {
	}
	
	/**
	 * Unparseable data goes to the data handler. Unmatched requests go to the request handler.
	 * Unmatched non-requests are dropped.
	 */
	void onPacketReceived(app.ReceivedPacket packet) {
		// Parse the STUN message.
		byte[] parsedData = packet.getData();
		IpEndpoint parsedAddress = new IpEndpoint(packet.getHost(), packet.getPort());
		app.ValueHolder dataRef = new app.ValueHolder(parsedData);
		app.ValueHolder addressRef = new app.ValueHolder(parsedAddress);
		app.BoolRef indicationRef = new app.BoolRef(false);
		// The holders come back with the payload and peer address from inside a data indication,
		// or with the packet's own values otherwise.
		StunMessage message = parseMessage(parsedData, parsedAddress, dataRef, addressRef, indicationRef);
		parsedData = (byte[])dataRef.getValue();
		parsedAddress = (IpEndpoint)addressRef.getValue();
		boolean isDataIndication = indicationRef.getValue();
		if (message == null)
		{
			// We couldn't parse this message, so invoke the callback.
			getDataHandler().invoke(parsedData, parsedAddress, isDataIndication, packet.getDiscardCount());
		}
		else
		{
			// Check if this message matches a pending request.
			String messageId = app.TransactionIds.toKey(message.getTransactionId());
			SendRequestArgs matchingRequest = null;
			synchronized (lock)
			{
				app.ValueHolder vhRequest = new app.ValueHolder(matchingRequest);
				boolean matchingRequestExists = app.CollectionUtil.tryGetValue(pendingRequests, messageId, vhRequest);
				matchingRequest = (SendRequestArgs)vhRequest.getValue();
				// The result of tryGetValue decides the match; the holder's value alone is not
				// relied on.
				matchingRequest = (matchingRequestExists) ? matchingRequest : null;
			}
			if (matchingRequest == null)
			{
				// This message does not correspond to an expected response, so invoke the callback for requests.
				if (message instanceof RequestMessage)
				{
					getRequestHandler().invoke(message, parsedAddress, isDataIndication, packet.getDiscardCount());
				}
			}
			else
			{
				// A message has arrived, so stop the retry timer.
				app.LinkTimer retryTimer = (app.LinkTimer)(matchingRequest.getDynamicValue(timerKey));
				matchingRequest.unsetDynamicValue(timerKey);
				
				// Only the path that stops the timer handles the message; if the timer already
				// fired or another path stopped it, the message is dropped and the request is not
				// reported twice.
				if (retryTimer.stop())
				{
					handleResponse(matchingRequest, message, parsedAddress, packet.getDiscardCount());
					// Follows the response or validation failure as the request's final
					// notification.
					notifyRequestSent(matchingRequest);
				}
			}
		}
	}
	
	private StunMessage parseMessage(byte[] data, IpEndpoint address, app.ValueHolder parsedData, app.ValueHolder parsedAddress, app.BoolRef isDataIndication) {
		StunMessage message = null;
		try
		{
			// Any exception, including one from the inner parse, lands in the catch and falls back
			// to the outer buffer and address with the flag false, returning whatever the outer
			// parse produced, or null if that parse threw.
			message = StunMessage.parse(data);
			if (message instanceof DataIndication)
			{
				MessageData dataAttr = message.getDataAttribute();
				AddressAttribute addrAttr = message.getAddressAttribute();
				parsedData.setValue(dataAttr.getData());
				parsedAddress.setValue(new IpEndpoint(addrAttr.getHost(), addrAttr.getPort()));
				isDataIndication.setValue(true);
				// If this inner parse returns null, the holders keep the unwrapped payload and the
				// flag, so the data handler gets the peer's bytes rather than the relay's
				// envelope.
				return StunMessage.parse((byte[])parsedData.getValue());
			}
		}
		catch (Exception ex)
		{
			// Unparseable data falls back to the original buffer and address.
		}
		parsedData.setValue(data);
		parsedAddress.setValue(address);
		isDataIndication.setValue(false);
		return message;
	}
	
	private void wrapOutgoing(byte[] data, IpEndpoint address, IpEndpoint relayedRemoteCandidate, app.ValueHolder parsedData, app.ValueHolder remoteAddress) {
		if (relayedRemoteCandidate != null)
		{
			MessageBuilder builder = new MessageBuilder();
			// The real destination goes into the address attribute, which is built with the
			// builder's own transaction ID, and the payload goes into the data attribute; the
			// envelope is then sent to the relayed candidate's endpoint.
			builder.setAddressAttribute(new AddressAttribute(address.getHost(), address.getPortNumber(), builder.getTransactionId()));
			builder.setDataAttribute(new MessageData(data));
			parsedData.setValue(builder.toBytes());
			remoteAddress.setValue(relayedRemoteCandidate);
		}
		else
		{
			parsedData.setValue(data);
			remoteAddress.setValue(address);
		}
	}
	
	// region Request Sending
	
	private boolean allowRequestSend(SendRequestArgs sendRequestArgs) {
		// A false result makes sendRequest do nothing at all: no timer, no pending entry and no
		// callbacks.
		if (sendRequestArgs.getOnPreSend() != null)
		{
			RequestPreSendArgs args = new RequestPreSendArgs();
			args.setBroker(this);
			args.setMessage(sendRequestArgs.getMessage());
			args.setAddress(sendRequestArgs.getAddress());
			args.setRetransmitCount(sendRequestArgs.getRetransmitCount());
			args.setRelayedRemoteCandidate(sendRequestArgs.getRelayedRemoteCandidate());
			args.setDynamicProperties(sendRequestArgs.getDynamicProperties());
			args.setCancel(false);
			sendRequestArgs.getOnPreSend().invoke(args);
			return !args.getCancel();
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Fired last after every ending of a request except an onPreSend cancel: a response, a
	 * failure, a timeout or a close.
	 */
	private void notifyRequestSent(SendRequestArgs sendRequestArgs) {
		if (sendRequestArgs.getOnRequestSent() != null)
		{
			RequestSentArgs args = new RequestSentArgs();
			args.setBroker(this);
			args.setMessage(sendRequestArgs.getMessage());
			args.setAddress(sendRequestArgs.getAddress());
			args.setRetransmitCount(sendRequestArgs.getRetransmitCount());
			args.setMaxRetransmits(sendRequestArgs.getMaxRetransmits());
			args.setRelayedRemoteCandidate(sendRequestArgs.getRelayedRemoteCandidate());
			args.setDynamicProperties(sendRequestArgs.getDynamicProperties());
			sendRequestArgs.getOnRequestSent().invoke(args);
		}
	}
	
	private void notifyRequestFailed(SendRequestArgs sendRequestArgs, Exception error, boolean sendStopped) {
		// Removed first, so a late reply with this transaction ID no longer matches.
		removePendingRequest(sendRequestArgs.getMessage());
		if (sendRequestArgs.getOnRequestFailed() != null)
		{
			RequestFailedArgs args = new RequestFailedArgs();
			args.setBroker(this);
			args.setMessage(sendRequestArgs.getMessage());
			args.setAddress(sendRequestArgs.getAddress());
			args.setRetransmitCount(sendRequestArgs.getRetransmitCount());
			args.setMaxRetransmits(sendRequestArgs.getMaxRetransmits());
			args.setRelayedRemoteCandidate(sendRequestArgs.getRelayedRemoteCandidate());
			args.setDynamicProperties(sendRequestArgs.getDynamicProperties());
			args.setException(error);
			args.setSendStopped(sendStopped);
			sendRequestArgs.getOnRequestFailed().invoke(args);
		}
	}
	
	// endregion
	
	// region Response Receiving
	
	private void handleResponse(SendRequestArgs sendRequestArgs, StunMessage message, IpEndpoint address, final int discardCount) {
		// Make sure we have an acceptable response type.
		Exception validationException = validateResponse(sendRequestArgs, message, address);
		// An error response or a mismatch fails the request with the exception validateResponse
		// built, for example a KnownError for a recognised error code.
		if (validationException == null)
		{
			// Remove the pending request.
			removePendingRequest(sendRequestArgs.getMessage());
			
			// Invoke the callback.
			if (sendRequestArgs.getOnResponse() != null)
			{
				ResponseArgs args = new ResponseArgs();
				args.setBroker(this);
				args.setRequest(sendRequestArgs.getMessage());
				args.setRequestAddress(sendRequestArgs.getAddress());
				args.setRetransmitCount(sendRequestArgs.getRetransmitCount());
				args.setMaxRetransmits(sendRequestArgs.getMaxRetransmits());
				args.setRelayedRemoteCandidate(sendRequestArgs.getRelayedRemoteCandidate());
				args.setDynamicProperties(sendRequestArgs.getDynamicProperties());
				args.setResponse(message);
				args.setResponseAddress(address);
				args.setDiscardCount(discardCount);
				sendRequestArgs.getOnResponse().invoke(args);
			}
		}
		else
		{
			notifyRequestFailed(sendRequestArgs, validationException, false);
		}
	}
	
	// endregion
	
	// region Response Sending
	
	private void notifyResponseSent(ResponseSendArgs args) {
		// Fires the completion callback; each response send ends here, after onSuccess or
		// onFailure.
		if (args.getOnComplete() != null)
		{
			ResponseSendEndArgs e = new ResponseSendEndArgs();
			e.setMessage(args.getMessage());
			e.setAddress(args.getAddress());
			e.setRelayedRemoteCandidate(args.getRelayedRemoteCandidate());
			e.setDynamicProperties(args.getDynamicProperties());
			args.getOnComplete().invoke(e);
		}
	}
	
	private void notifyResponseFailed(ResponseSendArgs args, Exception error) {
		if (args.getOnFailure() != null)
		{
			ResponseSendFailedArgs e = new ResponseSendFailedArgs();
			e.setMessage(args.getMessage());
			e.setAddress(args.getAddress());
			e.setRelayedRemoteCandidate(args.getRelayedRemoteCandidate());
			e.setDynamicProperties(args.getDynamicProperties());
			e.setException(error);
			args.getOnFailure().invoke(e);
		}
	}
	
	private void notifyResponseEnded(ResponseSendArgs args) {
		if (args.getOnSuccess() != null)
		{
			ResponseSendCompletedArgs e = new ResponseSendCompletedArgs();
			e.setMessage(args.getMessage());
			e.setAddress(args.getAddress());
			e.setRelayedRemoteCandidate(args.getRelayedRemoteCandidate());
			e.setDynamicProperties(args.getDynamicProperties());
			args.getOnSuccess().invoke(e);
		}
	}
	
	// endregion
	
	// region Public Send
	
	public int send(byte[] data, IpEndpoint address, IpEndpoint relayedRemoteCandidate) {
		if (data == null)
		{
			throw sneakyThrow(new Exception("buffer cannot be null."));
		}
		if (address == null)
		{
			throw sneakyThrow(new Exception("address cannot be null."));
		}
		// Returns -1 when the filter refuses, the transport is closed or the send throws;
		// otherwise it returns what the transport's send returns.
		if ((Boolean)(getSendFilter().invoke(data, address, relayedRemoteCandidate)))
		{
			if (isClosed())
			{
				return -1;
			}
			try
			{
				byte[] parsedData;
				IpEndpoint remoteAddress;
				
				app.ValueHolder vhParsedData = new app.ValueHolder(data);
				app.ValueHolder vhRemoteAddress = new app.ValueHolder(address);
				
				wrapOutgoing(data, address, relayedRemoteCandidate, vhParsedData, vhRemoteAddress);
				
				parsedData = (byte[])vhParsedData.getValue();
				remoteAddress = (IpEndpoint)vhRemoteAddress.getValue();
				
				if (getSocket() != null)
				{
					return getSocket().send(parsedData, remoteAddress.getHost(), remoteAddress.getPortNumber());
				}
				else
				{
					return getStream().send(parsedData, remoteAddress.getHost(), remoteAddress.getPortNumber());
				}
			}
			catch (Exception ex)
			{
				if (app.Log.isEnabled())
				{
					app.Log.write("Could not send on socket.", ex);
				}
				// A send exception closes the transport, so later sends return -1 at the isClosed
				// check.
				if (getSocket() != null)
				{
					getSocket().close();
				}
				else
				{
					getStream().close();
				}
				return -1;
			}
		}
		return -1;
	}
	
	// endregion
	
	// region Public Request Sending
	
	public void sendRequest(final SendRequestArgs sendRequestArgs) {
		if (sendRequestArgs == null)
		{
			throw sneakyThrow(new Exception("sendRequestArgs cannot be null."));
		}
		if (allowRequestSend(sendRequestArgs))
		{
			if ((Boolean)(getRequestFilter().invoke(sendRequestArgs)))
			{
				// The retransmit count sets the delay and is capped at 16 doublings.
				int retries = app.MathUtil.min(sendRequestArgs.getRetransmitCount(), 16);
				final app.LinkTimer retryTimer = new app.LinkTimer(new RequestRetryHandler(this, this), sendRequestArgs);
				// The delay is 100 ms times 2^retries: count 0 gives 100 ms, 3 gives 800 ms, and
				// 16 or more gives 6,553,600 ms. The timer starts before the send, so a send that
				// never reports back still times out.
				retryTimer.start(UdpMessageBroker.retryIntervalMillis * (int)app.MathUtil.pow(2.0, retries));
				// Replaces the previous attempt's timer, so a retransmit carries only its newest
				// timer.
				sendRequestArgs.setDynamicValue(timerKey, retryTimer);
				try
				{
					// A closed transport is reported through the catch below, before the request
					// is added to pendingRequests.
					if (isClosed())
					{
						throw new Exception("Socket closed.");
					}
					String messageId = app.TransactionIds.toKey(sendRequestArgs.getMessage().getTransactionId());
					synchronized (lock)
					{
						// A retransmit sends the same message, so it overwrites its own entry.
						app.CollectionUtil.getMap(pendingRequests).put(messageId, sendRequestArgs);
					}
					byte[] parsedData;
					IpEndpoint remoteAddress;
					
					byte[] rawData = sendRequestArgs.getMessage().toBytes();
					IpEndpoint rawRemoteAddress = sendRequestArgs.getAddress();
					
					app.ValueHolder vhParsedData = new app.ValueHolder(rawData);
					app.ValueHolder vhRemoteAddress = new app.ValueHolder(rawRemoteAddress);
					
					wrapOutgoing(rawData, rawRemoteAddress, sendRequestArgs.getRelayedRemoteCandidate(), vhParsedData, vhRemoteAddress);
					
					parsedData = (byte[])vhParsedData.getValue();
					remoteAddress = (IpEndpoint)vhRemoteAddress.getValue();
					if (getSocket() != null)
					{
						app.OutgoingMessage outgoing = new app.OutgoingMessage(parsedData, remoteAddress.getHost(), remoteAddress.getPortNumber(), sendRequestArgs);
						// Only a failure callback is set, on either transport: a request succeeds
						// when its response arrives, not when the send completes.
						outgoing.setFailureCallback(new app.baselink.RequestFailedHandler(this, this));
						getSocket().beginSend(outgoing);
					}
					else
					{
						app.OutgoingMessage outgoing = new app.OutgoingMessage(parsedData, remoteAddress.getHost(), remoteAddress.getPortNumber(), sendRequestArgs);
						outgoing.setFailureCallback(new app.baselink.RequestEndedHandler(this, this));
						getStream().beginSend(outgoing);
					}
				}
				catch (Exception ex)
				{
					// Only the caller that stops the timer reports, as on every other path that
					// ends a request.
					if (retryTimer.stop())
					{
						Exception errorToNotify = new Exception(app.StringUtil.format("Could not send request. {0}", ex.getMessage()), ex);
						notifyRequestFailed(sendRequestArgs, errorToNotify, false);
						notifyRequestSent(sendRequestArgs);
					}
				}
			}
			else
			{
				// Marked sendStopped; the retry timer is never started on this path.
				notifyRequestFailed(sendRequestArgs, new Exception("Request stopped before sending."), true);
				notifyRequestSent(sendRequestArgs);
			}
		}
	}
	
	void onRequestSendFailed(app.SendFailedEvent e) {
		SendRequestArgs requestSendFailedEventArgs = (SendRequestArgs)(e.getState());
		app.LinkTimer retryTimer = (app.LinkTimer)(requestSendFailedEventArgs.getDynamicValue(timerKey));
		requestSendFailedEventArgs.unsetDynamicValue(timerKey);
		// Skipped when the timer has already fired or a response has already stopped it.
		if (retryTimer.stop())
		{
			Exception errorToNotify = e.getException();
			if (isClosed())
			{
				// On a closed transport, the transport's own error is replaced by a plain closed
				// message.
				errorToNotify = new Exception("Socket closed.");
			}
			errorToNotify = new Exception(app.StringUtil.format("Could not send request. {0}", errorToNotify.getMessage()), errorToNotify);
			notifyRequestFailed(requestSendFailedEventArgs, errorToNotify, false);
			notifyRequestSent(requestSendFailedEventArgs);
		}
	}
	
	void retryRequest(Object state) {
		SendRequestArgs sendRequestArgs = (SendRequestArgs)(state);
		int newRetransmit = sendRequestArgs.getRetransmitCount() + 1;
		// A maxRetransmits of 0 or less means no limit. With a limit of 3 and the first send at
		// count 0, the timer fires after 100, 200, 400 and 800 ms; the first three firings resend
		// with counts 1 to 3, and the fourth finds 3 not below 3 and times out after 1500 ms in
		// all.
		if (sendRequestArgs.getMaxRetransmits() <= 0 || sendRequestArgs.getRetransmitCount() < sendRequestArgs.getMaxRetransmits())
		{
			sendRequestArgs.setRetransmitCount(newRetransmit);
			// Runs onPreSend and the request filter again for this attempt, then starts a longer
			// timer.
			sendRequest(sendRequestArgs);
		}
		else
		{
			// The count ends one past the limit, 4 for a limit of 3, as the failure and sent
			// callbacks see it.
			sendRequestArgs.setRetransmitCount(newRetransmit);
			// Fire the failed to connect event, because the server did not respond.
			notifyRequestFailed(sendRequestArgs, new Exception("Request timed out."), false);
			notifyRequestSent(sendRequestArgs);
		}
	}
	
	// endregion
	
	// region Public Response Sending
	
	public void sendResponse(ResponseSendArgs sendResponseArgs) {
		if (sendResponseArgs == null)
		{
			throw sneakyThrow(new Exception("sendResponseArgs cannot be null."));
		}
		// Responses get no timer and no retry: one send, then completion or failure callbacks.
		if ((Boolean)(getResponseFilter().invoke(sendResponseArgs)))
		{
			try
			{
				if (isClosed())
				{
					throw new Exception("Socket closed.");
				}
				byte[] parsedData;
				IpEndpoint remoteAddress;
				
				byte[] rawData = sendResponseArgs.getMessage().toBytes();
				IpEndpoint rawRemoteAddress = sendResponseArgs.getAddress();
				
				app.ValueHolder vhParsedData = new app.ValueHolder(rawData);
				app.ValueHolder vhRemoteAddress = new app.ValueHolder(rawRemoteAddress);
				
				wrapOutgoing(rawData, rawRemoteAddress, sendResponseArgs.getRelayedRemoteCandidate(), vhParsedData, vhRemoteAddress);
				
				parsedData = (byte[])vhParsedData.getValue();
				remoteAddress = (IpEndpoint)vhRemoteAddress.getValue();
				if (getSocket() != null)
				{
					app.OutgoingMessage outgoing = new app.OutgoingMessage(parsedData, remoteAddress.getHost(), remoteAddress.getPortNumber(), sendResponseArgs);
					// Both transport paths end in onResponseSendCompleted or onResponseSendFailed;
					// only the handler classes differ.
					outgoing.setCompletedCallback(new ResponseCompletedHandler(this, this));
					outgoing.setFailureCallback(new ResponseFailedHandler(this, this));
					getSocket().beginSend(outgoing);
				}
				else
				{
					app.OutgoingMessage outgoing = new app.OutgoingMessage(parsedData, remoteAddress.getHost(), remoteAddress.getPortNumber(), sendResponseArgs);
					outgoing.setCompletedCallback(new ResponseEndedHandler(this, this));
					outgoing.setFailureCallback(new SendFailedHandler(this, this));
					getStream().beginSend(outgoing);
				}
				
			}
			catch (Exception ex)
			{
				// A failure before the send, such as a closed transport, fires onFailure and then
				// the completion callback, as a failed send would.
				Exception errorToNotify = new Exception(app.StringUtil.format("Could not send response. {0}", ex.getMessage()), ex);
				notifyResponseFailed(sendResponseArgs, errorToNotify);
				notifyResponseSent(sendResponseArgs);
			}
		}
	}
	
	void onResponseSendFailed(app.SendFailedEvent e) {
		ResponseSendArgs responseSendFailedEventArgs = (ResponseSendArgs)(e.getState());
		Exception errorToNotify = e.getException();
		if (isClosed())
		{
			errorToNotify = new Exception("Socket closed.");
		}
		errorToNotify = new Exception(app.StringUtil.format("Could not end sending response. {0}", errorToNotify.getMessage()), errorToNotify);
		notifyResponseFailed(responseSendFailedEventArgs, errorToNotify);
		notifyResponseSent(responseSendFailedEventArgs);
	}
	
	void onResponseSendCompleted(app.SendCompletedEvent e) {
		ResponseSendArgs responseSendCompletedEventArgs = (ResponseSendArgs)(e.getState());
		// onSuccess fires first, then the completion callback.
		notifyResponseEnded(responseSendCompletedEventArgs);
		notifyResponseSent(responseSendCompletedEventArgs);
	}
	
	// endregion
	
	private void setOptions(BrokerOptions value) {
		this.options = value;
	}
	
	private void setSocket(app.UdpSocket value) {
		this.socket = value;
	}
	
	private void setStream(Transport value) {
		this.stream = value;
	}
	
	public void close() {
		synchronized (closeLock)
		{
			// Only the first call reaches closeAll; later calls return at once.
			if (closed)
			{
				return;
			}
			closed = true;
		}
		closeAll();
	}
	
	private Exception validateResponse(SendRequestArgs sendRequestArgs, StunMessage message, IpEndpoint address) {
		// The type check passes when the sent message was not a request or when the reply is a
		// ResponseMessage; otherwise InvalidResponseException is returned.
		if (!(sendRequestArgs.getMessage() instanceof RequestMessage) || (message instanceof ResponseMessage))
		{
			// Compares byte by byte over the length of the request's transaction ID.
			for (int i = 0; i < (app.ArrayUtil.getLength(sendRequestArgs.getMessage().getTransactionId())); i++)
			{
				if (sendRequestArgs.getMessage().getTransactionId()[i] != message.getTransactionId()[i])
				{
					return new TransactionMismatchException("Response transaction ID does not match request transaction ID.");
				}
			}
			MessageClass messageClass = message.getMessageClass();
			// Null-safe comparison against ErrorResponse; any other class passes.
			if (messageClass == null ? messageClass == MessageClass.ErrorResponse : messageClass.equals(MessageClass.ErrorResponse))
			{
				ErrorCodeAttribute ec = message.getErrorCode();
				if (ec == null)
				{
					return new MissingErrorCodeException("Error response received, but no error code was supplied.");
				}
				// Recognised codes map to a specific KnownError; any other code becomes an
				// UnknownErrorException carrying that code.
				KnownError knownError = KnownError.fromCode(ec.getCode(), message);
				if (knownError != null)
				{
					return knownError;
				}
				return new UnknownErrorException(app.StringUtil.format("Server responded with an unknown error code ({0}).", app.IntegerUtil.toString(ec.getCode())), ec.getCode());
			}
		}
		else
		{
			return new InvalidResponseException("Response type is invalid.");
		}
		// Null means the response is accepted.
		return null;
	}
	
	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the checked exception is thrown as it is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(...), and the
		// method never returns.
		throw (T) thrown;
	}
	
}
