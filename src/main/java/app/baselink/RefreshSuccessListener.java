package app.baselink;

/**
 * Bridges refresh successes to PermissionKeeper's private handler; exceptions thrown there are
 * discarded.
 */
class RefreshSuccessListener extends app.Callback {
final PermissionKeeper target;
final PermissionKeeper owner;
RefreshSuccessListener(  PermissionKeeper owner,  PermissionKeeper target){super();this.owner=owner;this.target=target;}
public void handle(  RefreshSuccessEvent event){
try {
PermissionKeeper.dispatchRefreshSuccess(target,event);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((RefreshSuccessEvent)o);}
}
