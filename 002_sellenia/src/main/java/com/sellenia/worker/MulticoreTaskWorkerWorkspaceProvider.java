package com.sellenia.worker;

/**
 * Creates the private workspace of one worker thread of a multicore task.
 */
public interface MulticoreTaskWorkerWorkspaceProvider<W> {

    W createWorkspace();
}
