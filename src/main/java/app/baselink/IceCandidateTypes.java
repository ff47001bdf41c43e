/*
 * Maps a TransportCandidate to its ICE type string. It tests the host, server reflexive, peer
 * reflexive and relayed subclasses in that order and returns the first match. Any other class
 * reaches the thrown Exception, which rethrow lets escape unchecked. So does null, because null
 * fails every instanceof test. The four type methods return fixed strings.
 */
package app.baselink;

public abstract class IceCandidateTypes
{
    static String typeOf(TransportCandidate candidate)
    {
        try
        {
            if (candidate instanceof HostCandidate)
            {
                return typeHost();
            }
            else if(candidate instanceof ServerReflexiveCandidate)
            {
                return typeSrflx();
            }
            else if (candidate instanceof PeerReflexiveCandidate)
            {
                return typePeerReflexive();
            }
            else if (candidate instanceof RelayedCandidate)
            {
                return typeRelay();
            }
            else
            {
                throw new Exception("Only host, server reflexive, peer reflexive, and relayed candidates are supported by ICE.");
            }
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    /**
     * IceCandidate.getValue compares a candidate's type against this value to decide whether to
     * write its related address and port.
     */
    public static String typeHost() { return "host";}
    public static String typePeerReflexive() { return "";}
    public static String typeSrflx() { return "";}
    public static String typeRelay() { return "relay";}

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
