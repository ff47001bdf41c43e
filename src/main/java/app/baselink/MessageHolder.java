/*
 * Node that holds a single Candidate; only code in this package can set it.
 */
package app.baselink;

class MessageHolder extends app.Node {
    private Candidate message;

    public Candidate getMessage(){
        return message;
    }

    public MessageHolder(){}

    void setMessage(Candidate value){
        message = value;
    }
}
