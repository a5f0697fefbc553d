package com.sellenia.commons.concurrency;

import java.util.concurrent.Executor;

/**
 * Executor that runs each task at once on the calling thread.
 */
public class InvokingThreadExecutor implements Executor {

  @Override
  public void execute(Runnable command) {
    command.run();
  }
}
