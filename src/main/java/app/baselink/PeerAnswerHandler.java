/*
 * Callback bridge whose invoke casts to AcceptCanceledEvent before handle's try, so a wrong
 * argument type throws ClassCastException to the caller.
 */
package app.baselink;

/**
 * Forwards an AcceptCanceledEvent to Conference.onPeerAnswer, discarding any exception.
 */
class PeerAnswerHandler extends app.Callback {
final Conference target;
final Conference owner;
PeerAnswerHandler(  Conference owner,  Conference target){super();this.owner=owner;this.target=target;}
public void handle(  AcceptCanceledEvent m){
try {
target.onPeerAnswer(m);
}
catch(Exception e){
}
}
@Override public void invoke(Object o){handle((AcceptCanceledEvent)o);}
}
