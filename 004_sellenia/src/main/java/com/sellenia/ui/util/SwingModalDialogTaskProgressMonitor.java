/*
 * Adapts task progress callbacks to a ProgressDialog. The completed flag makes sure the dialog is
 * ended at most once, and taskStarted does not show it once completion has been recorded.
 * taskStarted blocks while the modal dialog is shown.
 */
package com.sellenia.ui.util;

import com.sellenia.concurrency.TaskProgressMonitor;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicBoolean;

public class SwingModalDialogTaskProgressMonitor implements TaskProgressMonitor {

    private ProgressDialog dialog;

    private AtomicBoolean completed = new AtomicBoolean(false);

    public SwingModalDialogTaskProgressMonitor(Component parent, String title, String message) {
        dialog = new ProgressDialog(parent, title, message);
    }

    public void taskStarted() {
        if (completed.get()) {
            return;
        }
        dialog.start();
    }

    public void taskCompleted() {
        // compareAndSet lets only the first of several or concurrent completion calls end the
        // dialog.
        if (completed.compareAndSet(false, true)) {
            dialog.end();
        }
    }

    public void taskUpdated(int minimum, int maximum, int value, String message) {
        dialog.update(minimum, maximum, value, message);
    }

}
