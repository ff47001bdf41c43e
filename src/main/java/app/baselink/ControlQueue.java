/*
 * A first-in, first-out queue of queued chunks backed by a list: add appends at the tail and poll
 * takes from the head.
 */
package app.baselink;

import java.util.ArrayList;

import app.ListUtil;

class ControlQueue {
    private ArrayList<QueuedChunk> chunks = new ArrayList<QueuedChunk>();
    
    public QueuedChunk poll() {
        // This stays null when the list is empty, so callers get null rather than an exception.
        QueuedChunk result = null;
        
        if(chunks != null 
            && ListUtil.size(chunks) > 0) 
        {
            result = (QueuedChunk)ListUtil.view(chunks).get(0);
            ListUtil.removeAt(chunks, 0);
        }
        
        return result;
    }
    
    public void add(QueuedChunk chunk) {
        this.chunks.add(chunk);
    }
    
    public int size() {
        return ListUtil.size(chunks);
    }
    
    public ControlQueue() {
        chunks = new ArrayList<QueuedChunk>();
    }
}
