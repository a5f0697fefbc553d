/*
 * Base for actions that run a task behind a progress dialog. When triggered, it moves off the
 * calling thread onto the I/O executor and asks the subclass whether to proceed. It then hands the
 * subclass's runnable, title and message to ProgressDialog, together with the heavy-work executor.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.ui.util.BaseAction;
import com.sellenia.ui.util.ProgressDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.concurrent.Executor;

public abstract class ProgressBarShowingAction extends BaseAction {

    private final Executor ioOperationExecutor;
    private final Frame frame;
    private final Executor heavyWorkExecutor;

    public ProgressBarShowingAction(String name, Frame frame,
            Executor ioOperationExecutor, Executor heavyWorkExecutor) {
        super(name);
        this.frame = frame;
        this.ioOperationExecutor = ioOperationExecutor;
        this.heavyWorkExecutor = heavyWorkExecutor;
    }

    public void actionPerformed(ActionEvent e) {
        ioOperationExecutor.execute(new Runnable() {
            public void run() {
                if (preCheck()) {
                    Runnable runnable = getRunnableForAction();
                    String title = getTitleForProgressBar();
                    String message = getMessageForProgressBar();
                    // An atomic operation spans the whole progress run and is completed in
                    // finally, so it is closed even if the dialog or the task throws.
                    AtomicOperation atomicOperation = AtomicOperation.start();
                    try {
                        ProgressDialog.run(title, message, runnable, frame, heavyWorkExecutor);
                    }
                    finally {
                        atomicOperation.complete();
                    }
                }
            }
        });
    }

    protected abstract Runnable getRunnableForAction();

    protected String getMessageForProgressBar() {
        return ""; //$NON-NLS-1$
    }

    protected String getTitleForProgressBar() {
        return ""; //$NON-NLS-1$
    }

    /**
     * Hook for subclasses; returning false skips both the task and the progress dialog.
     */
    protected boolean preCheck() {
        // Default operation
        return true;
    }

}
