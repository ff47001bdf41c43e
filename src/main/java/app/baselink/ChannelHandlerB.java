/*
 * Callback that casts its argument to ChannelEvent and forwards it to ChannelOwner.onChannelEventB
 * for the target, discarding any exception that call throws.
 */
package app.baselink;

class ChannelHandlerB extends app.Callback {
final ChannelOwner target;
final ChannelOwner owner;
ChannelHandlerB(  ChannelOwner owner,  ChannelOwner target){super();this.owner=owner;this.target=target;}
public void handle(  ChannelEvent e){
try {
ChannelOwner.onChannelEventB(target,e);
}
catch(Exception e1){
}
}
@Override public void invoke(Object o){handle((ChannelEvent)o);}
}
