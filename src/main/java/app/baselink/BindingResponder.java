package app.baselink;

/**
 * Answers the Binding requests that reach a transport's local candidates (RFC 8445 section 7.3).
 * A request must carry USERNAME "local ufrag:remote ufrag" and a MESSAGE-INTEGRITY keyed with
 * the local password. The
 * answer gives the sender's address, signed the same way; the agent then checks the pair back.
 */
class BindingResponder extends app.PacketHandler {
    private Host agent;

    BindingResponder(Host agent) {
        this.agent = agent;
    }

    @Override
    public void relay(Object message, Object channel, Object from) {
        StunMessage request = (StunMessage) message;
        TransportCandidate local = (TransportCandidate) channel;
        IpEndpoint remote = (IpEndpoint) from;
        StunAttribute username = request.getAttribute(StunAttribute.Username);
        IntegrityAttribute integrity = request.getMessageIntegrity();
        byte[] key = CredentialUtil.deriveKey(local.getLocalPassword());

        if (request.getMethod() != StunMessage.Binding || username == null || integrity == null
                || !(local.getLocalUfrag() + ":" + local.getRemoteUfrag()).equals(((TextAttribute) username).getText()) || !integrity.verify(key)) {
            app.Log.debug("Dropped Binding request from {0} for {1} stream: bad credentials.", remote.toString(), local.getLabel());
            return;
        }

        ResponseMessage response = new ResponseMessage(request.getTransactionId());
        response.addAttribute(new XorMappedAddress(remote.getIPAddress(), remote.getPortNumber(), request.getTransactionId()));
        response.addAttribute(new IntegrityAttribute(key));
        response.addAttribute(new FingerprintAttribute());
        ResponseSendArgs args = new ResponseSendArgs(response, remote);
        if (local instanceof RelayedCandidate) {
            args.setRelayedRemoteCandidate(local.getBase());
        }
        ((BrokeredCandidate) local).getFlowController().sendResponse(args);

        NumberAttribute priority = request.getPriority();
        agent.checkBack(local, remote, priority == null ? 0 : priority.getNumber(), request.getUseCandidate() != null);
    }
}
