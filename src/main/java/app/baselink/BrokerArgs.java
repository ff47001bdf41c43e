package app.baselink;

import java.util.HashMap;

/**
 * Base of the broker's argument objects: a map of caller values that travels from a request to
 * its callbacks.
 */
class BrokerArgs {
    private HashMap dynamicProperties = new HashMap();

    public HashMap getDynamicProperties() {
        return dynamicProperties;
    }

    public void setDynamicProperties(HashMap value) {
        this.dynamicProperties = value;
    }

    public Object getDynamicValue(String key) {
        return dynamicProperties.get(key);
    }

    public void setDynamicValue(String key, Object value) {
        dynamicProperties.put(key, value);
    }

    public void unsetDynamicValue(String key) {
        dynamicProperties.remove(key);
    }
}
