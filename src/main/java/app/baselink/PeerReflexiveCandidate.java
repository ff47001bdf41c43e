package app.baselink;

class PeerReflexiveCandidate extends BrokeredCandidate {
	
	private static byte typePreference = 110;
	
	@Override
	public IpEndpoint getBase() {
		// Always null: a peer reflexive candidate reports no base endpoint.
		return null;
	}
	
	public  PeerReflexiveCandidate(String address, int portNumber, int componentId, String label, int port, BrokeredCandidate related) {
		super(address, portNumber, componentId, label, port);
		super.copyFrom(related);
		
		// With a null related candidate, the origin and property are left untouched.
		if (related != null) {
			super.setFlowController(related.getFlowController());
			if (related instanceof HostCandidate) {
				HostCandidate host = (HostCandidate) related;
				// Passes this new candidate to the related one.
				host.setPeerReflexive(this);
				
				super.updatePriority(PeerReflexiveCandidate.typePreference, host.getLocalPreference());
			}
		}
	}
	
}
