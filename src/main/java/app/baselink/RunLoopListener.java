package app.baselink;

import app.TimerThread;

/**
 * Runs the keeper's refresh loop on the timer thread; exceptions from it are swallowed.
 */
class RunLoopListener extends app.Callback {
final PermissionKeeper target;
final PermissionKeeper owner;
RunLoopListener(  PermissionKeeper owner,  PermissionKeeper target){super();this.owner=owner;this.target=target;}
public void handle(  TimerThread timer){
try {
PermissionKeeper.dispatchRefreshLoop(target,timer);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((TimerThread)o);}
}
