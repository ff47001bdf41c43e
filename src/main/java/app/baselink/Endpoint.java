/*
 * Holds a host and a port, set once by the constructor and printed by toString as the host, a
 * colon, then the port. parse is the entry point for building one from a string.
 */
package app.baselink;

public class Endpoint
{
    private long port;

    public long getPort() { return this.port; }

    private void setPort(long port) { this.port = port; }


    private String host;

    public String getHost() { return this.host; }

    private void setHost(String host) { this.host = host; }


    public static Endpoint parse(String endpointType)
    {
        // The first two characters are dropped before splitting, then segment 0 is the host and
        // segment 1 the port; fewer than two segments throws ArrayIndexOutOfBoundsException.
        String[] segment = app.StringUtil.split(endpointType.substring(2), new char[] {});

        String host = segment[0];
        String port = segment[1];

        return new Endpoint(host, app.NumberUtil.parseLong(port));
    }


    public Endpoint(String host, long port)
    {
        setHost(host);
        setPort(port);
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        app.TextUtil.append(sb, "");

        app.TextUtil.append(sb, getHost());

        app.TextUtil.append(sb, ":");

        app.TextUtil.append(sb, app.LongUtil.toString(getPort()));

        return sb.toString();
    }
}
