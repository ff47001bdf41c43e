/*
 * Pairs an array of addresses with an ICE role. The setter stores the caller's array reference as
 * is, and the getter returns that same array.
 */
package app.baselink;

class CandidateList extends app.Node {
    private MediaDescription[]addresses;
    private IceRole role;

    public MediaDescription[]getAddresses(){
        return addresses;
    }

    public IceRole getRole(){
        return role;
    }

    public CandidateList(){}

    void setAddresses(MediaDescription[]value){
        addresses = value;
    }

    void setRole(IceRole value){
        role = value;
    }
}
