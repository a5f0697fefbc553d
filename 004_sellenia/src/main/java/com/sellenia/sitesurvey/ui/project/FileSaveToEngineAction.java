/*
 * Menu action that saves the project to the engine, but only when the problem detector check
 * passes. The check runs on the calling thread before anything is queued, and the presenter is
 * then started on the IO executor.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;
import java.util.concurrent.Executor;

public class FileSaveToEngineAction extends BaseAction {

    private static final long serialVersionUID = 6446892096047621318L;

    private final SaveToEnginePresenter presenter;

    private final Executor ioOperationExecutor;

    private final ProblemDetectorUI problemDetectorUI;
  
    public FileSaveToEngineAction(final SaveToEnginePresenter presenter,
            final Executor ioOperationExecutor, final ProblemDetectorUI problemDetectorUI) {
        super(Messages.getString("FileSaveToEngineAction.Name"));
        this.presenter = presenter;
        this.ioOperationExecutor = ioOperationExecutor;
        this.problemDetectorUI = problemDetectorUI;
        putValue(SHORT_DESCRIPTION, Messages.getString("FileSaveToEngineAction.ShortDescription"));
        putValue(LONG_DESCRIPTION, Messages.getString("FileSaveToEngineAction.LongDescription"));
        putMnemonic(Messages.getString("FileSaveToEngineAction.MnemonicKey"));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // check runs synchronously inside actionPerformed; when it returns false nothing is
        // submitted and the presenter is not started.
        if (this.problemDetectorUI.check()) {
            doSaveToEngineAction();
        }
    }

    private void doSaveToEngineAction() {
        this.ioOperationExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                FileSaveToEngineAction.this.presenter.start();
            }
        });
    }

}
