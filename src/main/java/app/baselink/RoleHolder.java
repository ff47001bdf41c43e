/*
 * Node holding one IceRole; the public setter lets code outside the package change it.
 */
package app.baselink;

class RoleHolder extends app.Node {
    private IceRole role;

    public IceRole getRole(){
        return role;
    }

    public RoleHolder(){}

    public void setRole(IceRole value){
        role = value;
    }
}
