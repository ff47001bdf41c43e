package app.baselink;

/**
 * Bridges extend successes to PermissionKeeper's private handler; exceptions thrown there are
 * discarded.
 */
class ExtendSuccessListener extends app.Callback {
final PermissionKeeper target;
final PermissionKeeper owner;
ExtendSuccessListener(  PermissionKeeper owner,  PermissionKeeper target){super();this.owner=owner;this.target=target;}
public void handle(  ExtendSuccessEvent event){
try {
PermissionKeeper.dispatchExtendSuccess(target,event);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((ExtendSuccessEvent)o);}
}
