/*
 * Control listener that casts its first argument to LinkEventSource and passes it, with the value,
 * to the target Conference's handleLinkAnswer, swallowing any exception.
 */
package app.baselink;

class IncomingLinkAnswerer extends app.ControlListener {
final Conference target;
final Conference owner;
IncomingLinkAnswerer(  Conference owner,  Conference target){super();this.owner=owner;this.target=target;}
public void handle(  LinkEventSource l,Object o){
try {
target.handleLinkAnswer(l,o);
}
catch(Exception e){
}
}
@Override public void invoke(Object o,Object value){handle((LinkEventSource)o,value);}
}
