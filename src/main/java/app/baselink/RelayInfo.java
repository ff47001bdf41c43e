/*
 * Mutable record of a sequence number, priority, address, owning SctpPacketData and generation,
 * extending app.Node. Package-private setters write the values and public getters read them. The
 * no-argument constructor leaves every field at null or zero until package code fills it in.
 */
package app.baselink;

class RelayInfo extends app.Node {
    private int sequence;
    private int priority;
    private MediaDescription address;
    private SctpPacketData owner;
    private int generation;

    public int getSequence(){
        return sequence;
    }

    public int getPriority(){
        return priority;
    }

    public MediaDescription getAddress(){
        return address;
    }

    public SctpPacketData getOwner(){
        return owner;
    }

    public int getGeneration(){
        return generation;
    }

    public RelayInfo(){}

    void setSequence(int value){
        sequence = value;
    }

    void setPriority(int value){
        priority = value;
    }

    void setAddress(MediaDescription value){
        address = value;
    }

    void setOwner(SctpPacketData value){
        owner = value;
    }

    void setGeneration(int value){
        generation = value;
    }
}
