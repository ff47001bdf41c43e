package app.baselink;

/**
 * Holds the local preference of the broker's host candidate, set as its stream id.
 */
abstract class BrokerBase {
    private int localPreference;

    public void setLocalPreference(int value) {
        this.localPreference = value;
    }

    public int getLocalPreference() {
        return localPreference;
    }
}
