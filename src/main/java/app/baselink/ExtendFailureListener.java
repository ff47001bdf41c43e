package app.baselink;

/**
 * Bridges extend failures to CandidatePair's private handler; exceptions thrown there are
 * discarded.
 */
class ExtendFailureListener extends app.Callback {
final CandidatePair target;
final CandidatePair owner;
ExtendFailureListener(  CandidatePair owner,  CandidatePair target){super();this.owner=owner;this.target=target;}
public void handle(  ExtendFailureEvent event){
try {
CandidatePair.dispatchExtendFailure(target,event);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((ExtendFailureEvent)o);}
}
