package app.baselink;

import java.util.HashMap;

/**
 * A conference's link to one peer: the link engine plus the peer's ID and state, and a few
 * properties the conference keeps on it while the link starts.
 */
public class LinkEventSource extends Link {

    private String peerId;

    private Object peerState;

    private final HashMap<String, Object> properties = new HashMap<String, Object>();

    public LinkEventSource() {
        super();
    }

    public String getPeerId() {
        return peerId;
    }

    public void setPeerId(String value) {
        peerId = value;
    }

    public Object getPeerState() {
        return peerState;
    }

    public void setPeerState(Object value) {
        peerState = value;
    }

    public Object getProperty(String key) {
        synchronized (properties) {
            return properties.get(key);
        }
    }

    public void setProperty(String key, Object value) {
        synchronized (properties) {
            properties.put(key, value);
        }
    }

    public void removeProperty(String key) {
        synchronized (properties) {
            properties.remove(key);
        }
    }
}
