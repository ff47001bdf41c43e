/*
 * Mutable record of a port, an address, an array of RtcpPacket servers and a count, extending
 * app.Node. Package-private setters write the values, and the array is stored and returned by
 * reference. The count is kept separately and is not checked against the array length.
 */
package app.baselink;

class ServerConfig extends app.Node {
    private int port;
    private MediaDescription address;
    private RtcpPacket[]servers;
    private int count;

    public int getPort(){
        return port;
    }

    public MediaDescription getAddress(){
        return address;
    }

    public RtcpPacket[]getServers(){
        return servers;
    }

    public int getCount(){
        return count;
    }

    public ServerConfig(){}

    void setPort(int value){
        port = value;
    }

    void setAddress(MediaDescription value){
        address = value;
    }

    void setServers(RtcpPacket[]value){
        servers = value;
    }

    void setCount(int value){
        count = value;
    }
}
