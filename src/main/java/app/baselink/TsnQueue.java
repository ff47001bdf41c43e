/*
 * Wraps a TreeMap so chunks stay sorted by TSN under a comparator built from ChecksumUtil.compare.
 * Adding a chunk whose TSN is already present replaces the earlier chunk.
 */
package app.baselink;

import java.util.TreeMap;

// DATA chunks keyed by TSN, in serial order.
class TsnQueue {
    private TreeMap<Long, DataChunk> chunks = new TreeMap<Long, DataChunk>((a, b) -> ChecksumUtil.compare(a, b) == 0 ? 0 : ChecksumUtil.compare(a, b) == 1 ? 1 : -1);

    public int size() {
        return chunks.size();
    }

    public DataChunk get(long tsn) {
        return chunks.get(tsn);
    }

    public boolean contains(long tsn) {
        return chunks.containsKey(tsn);
    }

    public void add(DataChunk chunk) {
        chunks.put(chunk.getTsn(), chunk);
    }

    public void remove(long tsn) {
        chunks.remove(tsn);
    }

    public void clear() {
        chunks.clear();
    }

    /**
     * On an empty queue TreeMap.firstKey throws NoSuchElementException, so size should be checked
     * first.
     */
    public long firstTsn() {
        return chunks.firstKey();
    }

    public Iterable<Long> tsns() {
        return chunks.keySet();
    }
}
