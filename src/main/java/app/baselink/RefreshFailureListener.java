package app.baselink;

/**
 * Bridges refresh failures to CandidatePair's private handler; exceptions thrown there are
 * discarded.
 */
class RefreshFailureListener extends app.Callback {
final CandidatePair target;
final CandidatePair owner;
RefreshFailureListener(  CandidatePair owner,  CandidatePair target){super();this.owner=owner;this.target=target;}
public void handle(  RefreshFailureEvent event){
try {
CandidatePair.dispatchRefreshFailure(target,event);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((RefreshFailureEvent)o);}
}
