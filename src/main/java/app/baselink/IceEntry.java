package app.baselink;

class IceEntry
{
    public long getPriority() {
        return priority;
    }

    private long priority;
    public String getHost() {
        return host;
    }

    private String host;
    public String getMask() {
        return mask;
    }

    private String mask;

    /**
     * host and mask are stored after IpEndpoint.parse, not as passed in; priority is stored
     * unchanged.
     */
    public IceEntry(String host, String mask, long priority)
    {
        this.setHost(IpEndpoint.parse(host));
        this.setMask(IpEndpoint.parse(mask));

        this.setPriority(priority);
    }

    public boolean matches(String hostRequest)
    {
        return IpEndpoint.matches(getHost(), hostRequest, getMask());
    }

    public void setPriority(long value) {
        this.priority = value;
    }

    public void setHost(String value) {
        this.host = value;
    }

    public void setMask(String value) {
        this.mask = value;
    }

    /**
     * Prints only the parsed host; mask and priority are left out.
     */
    @Override
    public String toString()
    {
        return this.getHost();
    }
}
