package app.baselink;

/**
 * Bridges extend successes to CandidatePair's private handler; exceptions thrown there are
 * discarded.
 */
class ExtendSuccessListener extends app.Callback {
final CandidatePair target;
final CandidatePair owner;
ExtendSuccessListener(  CandidatePair owner,  CandidatePair target){super();this.owner=owner;this.target=target;}
public void handle(  ExtendSuccessEvent event){
try {
CandidatePair.dispatchExtendSuccess(target,event);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((ExtendSuccessEvent)o);}
}
