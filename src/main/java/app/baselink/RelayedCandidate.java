package app.baselink;

class RelayedCandidate extends Candidate {
	
	private static byte transportCode = 110;
	
	@Override
	public IpEndpoint getBase() {
		// Always null: a relayed candidate reports no base endpoint.
		return null;
	}
	
	public  RelayedCandidate(String foundation, int priority, int componentId, String localUfrag, int FDditionalPort, Candidate relayed) {
		super(foundation, priority, componentId, localUfrag, FDditionalPort);
		super.setRelatedCandidate(relayed);
		
		// With a null relayed candidate, the origin and property are left untouched.
		if (relayed != null) {
			super.setOrigin(relayed.getOrigin());
			if (relayed instanceof CandidateWithRelay) {
				CandidateWithRelay relayedWithRelay = (CandidateWithRelay)((relayed instanceof CandidateWithRelay) ? relayed : null);
				// Passes this new candidate to the relayed one.
				relayedWithRelay.setPriority(this);
				
				super.setProperty(RelayedCandidate.transportCode, relayedWithRelay.getStreamId());
			}
		}
	}
	
}
