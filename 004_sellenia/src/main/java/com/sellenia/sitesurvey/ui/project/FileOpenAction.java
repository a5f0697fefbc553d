/*
 * Menu action that delegates opening a project file to ProjectUIService, with localized texts,
 * accelerator, mnemonic and a 16x16 open icon.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class FileOpenAction extends BaseAction {

    private static final long serialVersionUID = 1L;
    
    private final ProjectUIService service;

    public FileOpenAction(final ProjectUIService service) {
        super(Messages.getString("FileOpenAction.Name"));
        this.service = service;
        putValue(SHORT_DESCRIPTION, Messages.getString("FileOpenAction.ShortDescription"));
        putValue(LONG_DESCRIPTION, Messages.getString("FileOpenAction.LongDescription"));
        // KeyStroke.getKeyStroke parses the localized text and returns null when it cannot be
        // parsed, which leaves the action without an accelerator.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(Messages.getString("FileOpenAction.AcceleratorKey")));
        putMnemonic(Messages.getString("FileOpenAction.MnemonicKey"));
        putValue(SMALL_ICON, IconManager.getIcon("file_open_16x16.png"));
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The whole open flow lives in the service; this action adds no check of its own.
        this.service.openSelectedFile();
    }
    
}
