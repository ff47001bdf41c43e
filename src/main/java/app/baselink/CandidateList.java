package app.baselink;

/**
 * Holds candidate addresses and a role; the array is stored by reference.
 */
class CandidateList extends app.Node {
    private NetAddress[]addresses;
    private IceRole role;

    public NetAddress[]getAddresses(){
        return addresses;
    }

    public IceRole getRole(){
        return role;
    }

    public CandidateList(){}

    void setAddresses(NetAddress[]value){
        addresses = value;
    }

    void setRole(IceRole value){
        role = value;
    }
}
