/*
 * Menu action that replaces the current project with a new one, but only after the unsaved-data
 * check allows it. The constructor takes its name, descriptions, accelerator and mnemonic from
 * localized messages and sets no icon.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.project.Check;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class FileNewAction extends BaseAction {

    private static final long serialVersionUID = 1L;
    
    private final ProjectService projectService;
    
    private final Check unsavedDataCheck;

    public FileNewAction(final ProjectService projectService, final Check unsavedDataCheck) {
        super(Messages.getString("FileNewAction.Name"));
        
        this.projectService = projectService;
        this.unsavedDataCheck = unsavedDataCheck;
        
        putValue(SHORT_DESCRIPTION, Messages.getString("FileNewAction.ShortDescription"));
        putValue(LONG_DESCRIPTION, Messages.getString("FileNewAction.LongDescription"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(Messages.getString("FileNewAction.AcceleratorKey")));
        putMnemonic(Messages.getString("FileNewAction.MnemonicKey"));
        putValue(SMALL_ICON, null);
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        
        // When allowsToProceed returns false, newProject is not called and the current project is
        // left as it is.
        if (this.unsavedDataCheck.allowsToProceed()) {
            this.projectService.newProject();
        }
    }
}
