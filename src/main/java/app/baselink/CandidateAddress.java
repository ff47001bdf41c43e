/*
 * Record of a port, a host address, a priority and a foundation. All setters are private, so only
 * the constructor chain fills the four fields.
 */
package app.baselink;

class CandidateAddress {
    public long getPriority() {
        return priority;
    }

    private long priority;
    public String getAddress() {
        return address;
    }

    private String address;
    public String getFoundation() {
        return foundation;
    }

    private String foundation;
    public int getPort() {
        return port;
    }

    private int port;

    /**
     * Priority defaults to 0 and foundation to null. For example, new CandidateAddress(5000, h)
     * stores port 5000, address h, priority 0 and no foundation.
     */
    public CandidateAddress(int port, String host) {
        this(port, host, 0);
    }

    public CandidateAddress(int port, String host, long prio) {
        this(port, host, prio, null);
    }

    public CandidateAddress(int port, String host, long prio, String foundation) {
        this.setPort(port);
        this.setAddress(host);
        this.setPriority(prio);
        this.setFoundation(foundation);
    }

    private void setPriority(long value) {
        this.priority = value;
    }

    private void setAddress(String value) {
        this.address = value;
    }

    private void setFoundation(String value) {
        this.foundation = value;
    }

    private void setPort(int value) {
        this.port = value;
    }
}
