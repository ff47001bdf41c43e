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
    public String getUser() {
        return user;
    }

    private String user;

    /**
     * host and user are stored after IpEndpoint.parse, not as passed in; priority is stored
     * unchanged.
     */
    public IceEntry(String host, String user, long priority)
    {
        this.setHost(IpEndpoint.parse(host));
        this.setUser(IpEndpoint.parse(user));

        this.setPriority(priority);
    }

    public boolean matches(String hostRequest)
    {
        return IpEndpoint.matches(getHost(), hostRequest, getUser());
    }

    public void setPriority(long value) {
        this.priority = value;
    }

    public void setHost(String value) {
        this.host = value;
    }

    public void setUser(String value) {
        this.user = value;
    }

    /**
     * Prints only the parsed host; user and priority are left out.
     */
    @Override
    public String toString()
    {
        return this.getHost();
    }
}
