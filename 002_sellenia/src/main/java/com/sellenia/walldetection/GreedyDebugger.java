/*
 * Debug workspace for the greedy optimizer; output is enabled only when a stream pool has been
 * set, and the progress stream is then fetched from that pool by name.
 */
package com.sellenia.walldetection;

import com.sellenia.debug.DebugWorkspace;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;

public class GreedyDebugger<ID> implements DebugWorkspace {
    protected PrintStreamPool streamPool = null;
    private PrintStream output;

    public boolean isDebugEnabled() {
        return streamPool != null;
    }

    public final void openProgressOutput() {
        if (!isDebugEnabled()) {
            return;
        }
        output = streamPool.getOutput("greedy-progress");
    }

    public final void recordStep(ID candidate, int queueSize, int nAssigned) {
    }
}
