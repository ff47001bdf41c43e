/*
 * Node holding two boolean flags and a label. Package-private setters write them and public
 * getters read them; both flags start false and the label starts null.
 */
package app.baselink;

class SessionFlags extends app.Node {
    private boolean enabled;
    private String label;
    private boolean ready;

    public boolean isEnabled(){
        return enabled;
    }

    public String getLabel(){
        return label;
    }

    public boolean isReady(){
        return ready;
    }

    public SessionFlags(){}

    void setEnabled(boolean value){
        enabled = value;
    }

    void setLabel(String value){
        label = value;
    }

    void setReady(boolean value){
        ready = value;
    }
}
