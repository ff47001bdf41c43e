/*
 * Mutable record of one candidate's settings, extending app.Node. Values are written through
 * package-private setters and read through public getters. The no-argument constructor leaves
 * every field at its default, null or zero, until package code fills it in.
 */
package app.baselink;

class CandidateInfo extends app.Node {
    private CodecFormat transport;
    private int priority;
    private MediaDescription address;
    private RtpPacket owner;
    private int generation;

    public CodecFormat getTransport(){
        return transport;
    }

    public int getPriority(){
        return priority;
    }

    public MediaDescription getAddress(){
        return address;
    }

    public RtpPacket getOwner(){
        return owner;
    }

    public int getGeneration(){
        return generation;
    }

    public CandidateInfo(){}

    void setTransport(CodecFormat value){
        transport = value;
    }

    void setPriority(int value){
        priority = value;
    }

    void setAddress(MediaDescription value){
        address = value;
    }

    void setOwner(RtpPacket value){
        owner = value;
    }

    void setGeneration(int value){
        generation = value;
    }
}
