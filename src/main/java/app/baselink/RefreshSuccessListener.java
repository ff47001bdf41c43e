package app.baselink;

/**
 * Bridges refresh successes to CandidatePair's private handler; exceptions thrown there are
 * discarded.
 */
class RefreshSuccessListener extends app.Callback {
final CandidatePair target;
final CandidatePair owner;
RefreshSuccessListener(  CandidatePair owner,  CandidatePair target){super();this.owner=owner;this.target=target;}
public void handle(  RefreshSuccessEvent event){
try {
CandidatePair.dispatchRefreshSuccess(target,event);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((RefreshSuccessEvent)o);}
}
