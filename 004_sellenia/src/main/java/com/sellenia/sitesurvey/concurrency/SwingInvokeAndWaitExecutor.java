/*
 * Runs each task synchronously on the Swing event dispatch thread. A caller on another thread
 * blocks in invokeAndWait until the task finishes, while a caller already on the dispatch thread
 * runs it directly, since invokeAndWait cannot be called from there. Interruptions and exceptions
 * thrown by the task are logged and rethrown unchecked.
 */
package com.sellenia.sitesurvey.concurrency;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Runs commands on the Swing event dispatch thread and waits for them to finish.
 */
public class SwingInvokeAndWaitExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        try {
            if (SwingUtilities.isEventDispatchThread() == false) {
                SwingUtilities.invokeAndWait(command);
            } else {
                command.run();
            }
        } catch (InterruptedException e) {
            getLogger().error("Interrupted", e);
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            getLogger().error("Exeception thrown while running command.", e);
            throw new RuntimeException(e);
        } 
    }
    
    private Logger getLogger() {
        return Logger.getLogger(getClass());
    }
}
