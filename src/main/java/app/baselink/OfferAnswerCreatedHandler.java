/*
 * Callback that casts its argument to LocalDescriptionEvent and forwards it to the target
 * Conference's onOfferAnswerCreated, ignoring any exception that call throws.
 */
package app.baselink;

class OfferAnswerCreatedHandler extends app.Callback {
final Conference target;
final Conference owner;
OfferAnswerCreatedHandler(  Conference owner,  Conference target){super();this.owner=owner;this.target=target;}
public void handle(  LocalDescriptionEvent o){
    try {
        target.onOfferAnswerCreated(o);
    } catch (    Exception e) {
    }
}
@Override public void invoke(Object o){handle((LocalDescriptionEvent)o);}
}
