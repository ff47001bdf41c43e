package app.baselink;

/**
 * Bridges refresh failures to PermissionKeeper's private handler; exceptions thrown there are
 * discarded.
 */
class RefreshFailureListener extends app.Callback {
final PermissionKeeper target;
final PermissionKeeper owner;
RefreshFailureListener(  PermissionKeeper owner,  PermissionKeeper target){super();this.owner=owner;this.target=target;}
public void handle(  RefreshFailureEvent event){
try {
PermissionKeeper.dispatchRefreshFailure(target,event);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((RefreshFailureEvent)o);}
}
