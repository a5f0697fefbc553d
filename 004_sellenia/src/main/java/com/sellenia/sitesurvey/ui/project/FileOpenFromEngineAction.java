/*
 * Menu action that starts the open-from-engine controller once the unsaved-data check allows it.
 * Both the check and the start run inside one task given to the IO executor.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.project.Check;
import com.sellenia.sitesurvey.ui.engine.OpenFromEngineController;

import java.awt.event.ActionEvent;
import java.util.concurrent.Executor;

import javax.swing.AbstractAction;

public class FileOpenFromEngineAction extends AbstractAction {

    private static final long serialVersionUID = -7564169214136002640L;

    private final OpenFromEngineController controller;

    private final Executor ioOperationExecutor;

    private final Check unsavedDataCheck;
  
    public FileOpenFromEngineAction(final OpenFromEngineController controller, final Executor ioOperationExecutor,
            final Check unsavedDataCheck) {
        super(Messages.getString("FileOpenFromEngineAction.Name"));
        this.controller = controller;
        this.ioOperationExecutor = ioOperationExecutor;
        this.unsavedDataCheck = unsavedDataCheck;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The check and controller.start run inside the submitted task, so actionPerformed returns
        // without waiting for either. If the check refuses, the controller is never started.
        this.ioOperationExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                if (FileOpenFromEngineAction.this.unsavedDataCheck.allowsToProceed()) {
                    doOpenFromEngineAction();
                }
            }
        });
    }

    private void doOpenFromEngineAction() {
        this.controller.start();
    }

}
