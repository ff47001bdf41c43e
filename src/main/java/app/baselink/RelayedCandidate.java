package app.baselink;

class RelayedCandidate extends AbstractStream {
	
	private static byte transportCode = 110;
	
	@Override
	public IpEndpoint getBase() {
		// Always null: a relayed candidate reports no base endpoint.
		return null;
	}
	
	public  RelayedCandidate(String foundation, int priority, int componentId, String localUfrag, int FDditionalPort, AbstractStream relayed) {
		super(foundation, priority, componentId, localUfrag, FDditionalPort);
		super.copyFrom(relayed);
		
		// With a null relayed candidate, the origin and property are left untouched.
		if (relayed != null) {
			super.setFlowController(relayed.getFlowController());
			if (relayed instanceof HttpStream) {
				HttpStream relayedWithRelay = (HttpStream)((relayed instanceof HttpStream) ? relayed : null);
				// Passes this new candidate to the relayed one.
				relayedWithRelay.setPeerReflexive(this);
				
				super.updatePriority(RelayedCandidate.transportCode, relayedWithRelay.getLocalPreference());
			}
		}
	}
	
}
