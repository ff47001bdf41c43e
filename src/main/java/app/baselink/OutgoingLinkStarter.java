/*
 * Control listener that casts its first argument to LinkEventSource and passes it, with the value,
 * to the target Conference's startLinkIfExists, swallowing any exception.
 */
package app.baselink;

class OutgoingLinkStarter extends app.ControlListener {
final Conference target;
final Conference owner;
OutgoingLinkStarter(  Conference owner,  Conference target){super();this.owner=owner;this.target=target;}
public void handle(  LinkEventSource l,Object o){
try {
target.startLinkIfExists(l,o);
}
catch(Exception e){
}
}
@Override public void invoke(Object o,Object value){handle((LinkEventSource)o,value);}
}
