/*
 * Saves the current project, to its existing name when it has one and through save-as otherwise,
 * unless the "Save" feature is disabled. actionPerformed defers the work with invokeLater, while
 * saveImmediately runs it on the caller's thread. Both paths check the feature first. doSave
 * commits pending text-field edits on the calling thread and then passes the actual save to the IO
 * executor.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.ui.swing.EditorCommitUtil;
import com.sellenia.ui.util.BaseAction;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.concurrent.Executor;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class FileSaveAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    private final ProjectService projectService;
    
    private final Frame frame;
    
    private final EsxSaveUI saveUI;

    private final Executor ioOperationExecutor;
    
    public FileSaveAction(final Frame frame, final ProjectService projectService, final EsxSaveUI saveUI, 
            final Executor ioOperationExecutor) {

        super(Messages.getString("FileSaveAction.Name"));
        
        this.frame = frame;
        this.projectService = projectService;
        this.saveUI = saveUI;
        this.ioOperationExecutor = ioOperationExecutor;
        
        putValue(SHORT_DESCRIPTION, Messages.getString("FileSaveAction.ShortDescription"));
        putValue(LONG_DESCRIPTION, Messages.getString("FileSaveAction.LongDescription"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(Messages.getString("FileSaveAction.AcceleratorKey")));
        putValue(SMALL_ICON, IconManager.getIcon("save_16x16.png"));
        putMnemonic(Messages.getString("FileSaveAction.MnemonicKey"));
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        
        if (isEvaluationLimitingSaving()) {
            reportEvaluationTimeout();
            return;
        }
        
        save();
    }

    private boolean isEvaluationLimitingSaving() {
        return FeatureManager.getInstance().isDisabled("Save");
    }

    private void save() {
        // invokeLater queues doSave on the event dispatch thread after the current event finishes,
        // so events already pending are handled before edits are committed.
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                doSave();
            }
        });
    }
    
    /**
     * Runs doSave on the calling thread without queueing, so pending edits are committed before
     * this method returns; the write itself still goes to the executor. The Save feature check
     * applies here too.
     */
    public void saveImmediately() {
        if (isEvaluationLimitingSaving()) {
            reportEvaluationTimeout();
            return;
        }
        doSave();
    }

    private void reportEvaluationTimeout() {
        EvaluationMode.openDisabledFeatureDialog(Messages.getString("FileSaveAction.EvaluationTimeoutMessage"));        
    }

    private void doSave() {
        
        // Commit all text field edits
        EditorCommitUtil.commitTextFieldEdits();
        
        // The commit happens before the task is queued, so the saved project includes text typed
        // into editors but not yet committed.
        this.ioOperationExecutor.execute(new Runnable() {
            
            @Override
            public void run() {
                // Without a current project name, the save UI first gets its default filename and
                // the flow falls back to save-as.
                if (FileSaveAction.this.projectService.hasCurrentProjectName()) {
                    FileSaveAction.this.saveUI.save(FileSaveAction.this.frame, FileSaveAction.this.projectService);
                }
                else {
                    FileSaveAction.this.saveUI.setDefaultSelectedFilename();
                    FileSaveAction.this.saveUI.saveAs(FileSaveAction.this.frame, FileSaveAction.this.projectService);
                }
            }
        });
    }

}
