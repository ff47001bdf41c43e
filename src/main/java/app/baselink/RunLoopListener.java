package app.baselink;

import app.TimerThread;

/**
 * Runs the pair's refresh loop on the timer thread; exceptions from it are swallowed.
 */
class RunLoopListener extends app.Callback {
final CandidatePair target;
final CandidatePair owner;
RunLoopListener(  CandidatePair owner,  CandidatePair target){super();this.owner=owner;this.target=target;}
public void handle(  TimerThread timer){
try {
CandidatePair.dispatchRefreshLoop(target,timer);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((TimerThread)o);}
}
