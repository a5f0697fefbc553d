/*
 * Menu action that always asks for a target through the save-as dialog of EsxSaveUI, unless the
 * "Save" feature is disabled. The dialog and the write run on the IO executor, so actionPerformed
 * returns at once.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.ui.util.BaseAction;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.concurrent.Executor;

public class FileSaveAsAction extends BaseAction {

    private static final long serialVersionUID = 1L;
    
    private final Frame frame;
    
    private final ProjectService projectService;
    
    private EsxSaveUI saveUI;

    private final Executor ioOperationExecutor;

    public FileSaveAsAction(final Frame frame, final ProjectService projectService, final EsxSaveUI saveUI, 
            final Executor ioOperationExecutor) {
        
        super(Messages.getString("FileSaveAsAction.Name"));
        
        this.frame = frame;
        this.projectService = projectService;
        this.ioOperationExecutor = ioOperationExecutor;
        
        putValue(SHORT_DESCRIPTION, Messages.getString("FileSaveAsAction.ShortDescription"));
        putValue(LONG_DESCRIPTION, Messages.getString("FileSaveAsAction.LongDescription"));
        putMnemonic(Messages.getString("FileSaveAsAction.MnemonicKey"));
        putValue(SMALL_ICON, null);
        
        this.saveUI = saveUI;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        
        if (isEvaluationLimitingSaving()) {
            // When saving is disabled, only the explanatory dialog is shown and nothing is queued.
            EvaluationMode.openDisabledFeatureDialog(Messages.getString("FileSaveAsAction.EvaluationTimeoutMessage"));
            return;
        }
        
        saveAs();
    }

    private boolean isEvaluationLimitingSaving() {
        return FeatureManager.getInstance().isDisabled("Save");
    }
    
    private void saveAs() {
        // Save-as is used even when the project already has a name, so the user always chooses the
        // target file.
        this.ioOperationExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                
                FileSaveAsAction.this.saveUI.saveAs(FileSaveAsAction.this.frame, FileSaveAsAction.this.projectService);
            }
        });
    }
}
