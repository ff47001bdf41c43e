package app.baselink;

/**
 * Bridges extend failures to PermissionKeeper's private handler; exceptions thrown there are
 * discarded.
 */
class ExtendFailureListener extends app.Callback {
final PermissionKeeper target;
final PermissionKeeper owner;
ExtendFailureListener(  PermissionKeeper owner,  PermissionKeeper target){super();this.owner=owner;this.target=target;}
public void handle(  ExtendFailureEvent event){
try {
PermissionKeeper.dispatchExtendFailure(target,event);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((ExtendFailureEvent)o);}
}
