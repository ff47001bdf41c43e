/*
 * Abstract ChildNode that keeps an array of child nodes by reference, replaceable through a public
 * setter.
 */
package app.baselink;

abstract class ChildHolder extends ChildNode {
    private ChildNode[] children;

    public ChildNode[] getChildren(){
        return children;
    }

    protected ChildHolder(){}

    public void setChildren(ChildNode[]value){
        children = value;
    }
}
