package com.sellenia.sitesurvey.concurrency;

import java.util.concurrent.Executor;

import javax.swing.SwingUtilities;

/**
 * Runs commands on the Swing event dispatch thread without waiting for them; the command is queued
 * even when the caller is already on that thread.
 */
public class SwingInvokeLaterExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        SwingUtilities.invokeLater(command);
    }
}
