/*
 * Parses a space-separated candidate line and also builds candidates directly from checked
 * arguments. parse peels six leading fields off the string one space at a time. It then reads the
 * remainder as key/value pairs that fill the related address and port, the tcpType field, or the
 * extensions map. getValue writes the same fields back out in the same order and adds the related
 * pair only for non-host types. The constructors store their candidateType argument in the tcpType
 * field, which is the value getValue compares against typeHost.
 */
package app.baselink;

import java.util.HashMap;
import java.util.Set;

public class IceCandidate extends IceCandidateBase
{

    public static IceCandidate parse(String candidate)
    {
        String f          = null,
                cid        = null,
                prt        = null,
                pri        = null,
                addr       = null,
                po         = null;

        int      compId     = 0;
        long    pr          = 0;
        int      port       = 0;

        HashMap ext       = null;
        String tcpType   = null;
        String relAddr   = null;
        int relPort  = 0;

        // Each of the six steps takes the text before the next space as one field and keeps only
        // what follows that space. For "f1 1 udp 100 h 5000 raddr r rport 9" the steps give
        // foundation f1, component 1, protocol udp, priority 100, address h and port 5000, leaving
        // "raddr r rport 9".
        int index = app.StringUtil.indexOf(candidate, " ");
        f = app.StringUtil.substring(candidate, 0, index);
        candidate = candidate.substring(index + 1);

        index = app.StringUtil.indexOf(candidate, " ");
        cid = app.StringUtil.substring(candidate, 0, index);
        candidate = candidate.substring(index + 1);
        compId = app.NumberUtil.parseInt(cid);

        index = app.StringUtil.indexOf(candidate, " ");
        prt = app.StringUtil.substring(candidate, 0, index);
        candidate = candidate.substring(index + 1);

        index = app.StringUtil.indexOf(candidate, " ");
        pri = app.StringUtil.substring(candidate, 0, index);
        candidate = candidate.substring(index + 1);
        pr = app.NumberUtil.parseLong(pri);

        index = app.StringUtil.indexOf(candidate, " ");
        addr = app.StringUtil.substring(candidate, 0, index);
        candidate = candidate.substring(index + 1);

        index = app.StringUtil.indexOf(candidate, " ");
        po = app.StringUtil.substring(candidate, 0, index);
        port = app.NumberUtil.parseInt(po);
        candidate = candidate.substring(index + 1);

        // Each parse gets a fresh map, and unrecognised keys below are stored in it so that
        // getValue can print them back.
        ext = new HashMap();
        String k = null;
        String[] ary = app.StringUtil.split(candidate, new char[] { });

        // Remaining tokens are key/value pairs; an odd trailing token is ignored
        if(app.ArrayUtil.getLength(ary) % 2 == 1)
        {
            // With five tokens the bound is 4, so i takes only 0 and 2.
            for (int i = 0; i < app.ArrayUtil.getLength(ary) - 1; i+=2)
            {
                k = ary[i];
                String v = ary[i + 1];

                // The first test claims its key for tcpType, raddr sets the related address, rport
                // is parsed as an int, and any other key is stored in the extensions map with its
                // value.
                if ("".equals(k))
                {
                    tcpType = v;
                }
                else if("raddr".equals(k))
                {
                    relAddr = v;
                }
                else if ("rport".equals(k))
                {
                    relPort = app.NumberUtil.parseInt(v);
                }
                else
                {
                    app.CollectionUtil.asMap(ext).put(k,v);
                }
            }
        }
        else
        {
            // With an even count every token is read in pairs; four tokens give i = 0 and 2,
            // covering indexes 0 to 3.
            for (int i = 0; i < app.ArrayUtil.getLength(ary); i+=2)
            {
                k = ary[i];
                String v = ary[i + 1];

                if ("".equals(k))
                {
                    tcpType = v;
                }
                else if ("raddr".equals(k))
                {
                    relAddr = v;
                }
                else if ("rport".equals(k))
                {
                    relPort = app.NumberUtil.parseInt(v);
                }
                else
                {
                    app.CollectionUtil.asMap(ext).put(k, v);
                }
            }
        }

        // The private constructor skips the null checks, so each field takes exactly what was
        // parsed, nulls included. Protocol comes from the text rather than the fixed udp the
        // public constructors use.
        IceCandidate result = new IceCandidate();

        result.setFoundation(f);
        result.setComponentId(compId);
        result.setProtocol(prt);
        result.setPriority(pr);
        result.setConnectionAddress(addr);
        result.setPort(port);
        result.setExtensions(ext);
        result.setTcpType(tcpType);
        result.setRelatedAddress(relAddr);
        result.setRelatedPort(relPort);

        return result;

    }


    public String getTcpType() {return this.tcpType;}
    private void setTcpType(String value) {this.tcpType = value;}
    private String tcpType;

    public int getComponentId() {return this.componentId;}
    private void setComponentId(int value) {this.componentId = value;}
    private int componentId;

    public String getFoundation() {return this.foundation;}
    private void setConnectionAddress(String value) {this.connectionAddress = value;}
    private String connectionAddress;

    public HashMap getExtensions() {return this.extensions;}
    private void setExtensions(HashMap value) {this.extensions = value;}
    private HashMap extensions;


    /**
     * getAddress reads connectionAddress; no field is named address.
     */
    public String getAddress() {return this.connectionAddress;}
    private void setFoundation(String foundation){ this.foundation = foundation;}
    private String foundation;

    public int getPort() {return this.port;}
    private void setPort(int port){ this.port = port;}
    private int port;

    public long getPriority() {return this.priority;}
    private void setPriority(long priority) {this.priority = priority;}
    private long priority;

    public String getProtocol() {return this.protocol;}
    private void setProtocol(String protocol) {this.protocol = protocol;}
    private String protocol;

    public String getRelatedAddress() {return this.relatedAddress;}
    private void setRelatedAddress(String relatedAddress) {this.relatedAddress = relatedAddress;}
    private String relatedAddress;

    public int getRelatedPort() {return this.relatedPort;}
    private void setRelatedPort(int relatedPort) {this.relatedPort = relatedPort;}
    private int relatedPort;



    /**
     * Fields are written in parse order, separated by single spaces, then tcpType, then the
     * optional related and extension pairs. A six-argument candidate with foundation f1, component
     * 1, priority 100, address h, port 5000 and type host starts "f1 1 udp 100 h 5000".
     */
    @Override
    String getValue()
    {
        StringBuilder sb = new StringBuilder();

        app.TextUtil.append(sb, getFoundation());
        app.TextUtil.append(sb, " ");
        app.TextUtil.append(sb, app.IntegerUtil.toString(getComponentId()));
        app.TextUtil.append(sb, " ");
        app.TextUtil.append(sb, getProtocol());
        app.TextUtil.append(sb, " ");
        app.TextUtil.append(sb, app.LongUtil.toString(getPriority()));
        app.TextUtil.append(sb, " ");
        app.TextUtil.append(sb, getAddress());
        app.TextUtil.append(sb, " ");
        app.TextUtil.append(sb, app.IntegerUtil.toString(getPort()));
        app.TextUtil.append(sb, " ");
        app.TextUtil.append(sb, "");
        app.TextUtil.append(sb, " ");
        app.TextUtil.append(sb, getTcpType());

        // The six-argument constructor leaves the related address null, so candidates built with
        // it never emit raddr or rport.
        if (!IceCandidateTypes.typeHost().equals(getTcpType()) && getRelatedAddress() != null)
        {
            app.TextUtil.append(sb, " ");
            app.TextUtil.append(sb, "raddr");
            app.TextUtil.append(sb, " ");
            app.TextUtil.append(sb, getRelatedAddress());
            app.TextUtil.append(sb, " ");
            app.TextUtil.append(sb, "rport");
            app.TextUtil.append(sb, " ");
            app.TextUtil.append(sb, app.IntegerUtil.toString(getRelatedPort()));
        }

        // Pairs follow as key then value, in whatever order CollectionUtil.getKeys yields. Each
        // value is cast to String, so a non-String value placed in the public map makes this throw
        // ClassCastException.
        for (String key : (Set<String>) app.CollectionUtil.getKeys(getExtensions()))
        {
            app.TextUtil.append(sb, " ");
            app.TextUtil.append(sb, key);
            app.TextUtil.append(sb, " ");
            app.TextUtil.append(sb, (String)app.CollectionUtil.asMap(getExtensions()).get(key));

        }

        return sb.toString();
    }


    /**
     * A null foundation, connection address or candidate type raises a checked Exception that
     * rethrow lets escape without a throws clause. Protocol is always set to udp, and the
     * extensions map starts empty so getValue's loop has a map to read.
     */
    public IceCandidate(String foundation,
                        int componentID,
                        long priority,
                        String connectionAddress,
                        int port,
                        String candidateType,
                        String relatedAddress,
                        int relatedPort)

    {
        try
        {
            if (foundation == null)
            {
                throw new Exception("foundation cannot be null.");
            }

            if (connectionAddress == null)
            {
                throw new Exception("connectionAddress cannot be null.");
            }

            if(candidateType == null)
            {
                throw new Exception("candidateType cannot be null.");
            }

            setFoundation(foundation);
            setComponentId(componentID);
            setProtocol("udp");
            setPriority(priority);
            setConnectionAddress(connectionAddress);
            setPort(port);
            setTcpType(candidateType);
            setRelatedAddress(relatedAddress);
            setRelatedPort(relatedPort);
            setExtensions(new HashMap());
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }


    /**
     * Delegates with a null related address and related port 0.
     */
    public IceCandidate(String foundation,
                        int componentID,
                        long priority,
                        String connectionAddress,
                        int port,
                        String candidateType)
    {
        this(foundation, componentID, priority, connectionAddress, port, candidateType, null, 0);
    }

    /**
     * Used only by parse, which then fills every field through the private setters.
     */
    private IceCandidate() { }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
