/*
 * Holds a growing list of candidate pairs that several threads can add to and search, guarded by a
 * private lock object, plus an overall CheckListState. Lookups scan in insertion order and return
 * the first match. getChecks hands out an array snapshot, so callers can iterate without holding
 * the lock.
 */
package app.baselink;

import app.StringBuilderUtil;
import app.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;

class CheckList {
    private ArrayList checks = new ArrayList();
    /**
     * Every list access locks on this object, but state is read and written without it.
     */
    private Object lock = new Object();
    private CheckListState state;

    public void addCheck(CandidatePair check) {
        synchronized (lock) {
            checks.add(check);
        }
    }

    public CandidatePair findCheck(CandidatePair check) {
        synchronized (lock) {
            for (Iterator iterator = checks.iterator(); iterator.hasNext(); ) {
                CandidatePair local = (CandidatePair) iterator.next();
                // Returns the stored instance rather than the argument, so callers work on the
                // pair already in the list. Matching follows CandidatePair.equals.
                if (local.equals(check)) {
                    return local;
                }
            }

            return null;
        }
    }

    public TransportCandidate findLocalCandidate(String host, int port) {
        synchronized (lock) {
            for (Iterator iterator = checks.iterator(); iterator.hasNext(); ) {
                CandidatePair check = (CandidatePair) iterator.next();

                // Objects.equals lets a null host match a null host without throwing. The first
                // pair whose local host and port both match wins.
                if (java.util.Objects.equals(check.getLocal().getHost(), host) && check.getLocal().getPortNumber() == port) {
                    return check.getLocal();
                }
            }

            return null;
        }
    }

    public TransportCandidate findRemoteCandidate(String host, int port) {
        synchronized (lock) {
            for (Iterator iterator = checks.iterator(); iterator.hasNext(); ) {
                CandidatePair check = (CandidatePair) iterator.next();
                if (java.util.Objects.equals(check.getRemote().getHost(), host) && check.getRemote().getPortNumber() == port) {
                    return check.getRemote();
                }
            }

            return null;
        }
    }

    public CandidatePair[] getChecks() {
        synchronized (lock) {
            return (CandidatePair[]) checks.toArray(new CandidatePair[0]);
        }
    }

    public CheckListState getState() {
        return state;
    }

    public void setState(CheckListState value) {
        state = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Formats from the snapshot, so the lock is not held while each pair's toString runs.
        CandidatePair[] allChecks = getChecks();
        int count = allChecks.length;
        for (int index = 0; index < count; index++) {
            CandidatePair check = allChecks[index];
            StringBuilderUtil.append(builder, StringUtil.withSuffix(check.toString(), "\n"));
        }

        return StringUtil.trimChars(builder.toString(), new char[]{});
    }
}
