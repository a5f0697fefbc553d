/*
 * Asks for a target file, defaulting to the current project name with a .zip suffix, and has
 * ProjectService export the project as XML there. An existing file is written only when the
 * chooser allows overwriting, and I/O errors are shown in a dialog.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.ui.swing.filechooser.JFileChooserWithOverWriteCheck;
import com.sellenia.ui.util.ErrorUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;

/**
 * Action class for starting XML export of the project
 */
public class FileExportXmlAction extends AbstractAction {

    private static final long serialVersionUID = 1;

    private final Frame frame;
    private final ProjectService projectService;

    public FileExportXmlAction(Frame frame, ProjectService projectService) {
        super(Messages.getString("FileExportXmlAction.name")); //$NON-NLS-1$
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("FileExportXmlAction.shortDescription")); //$NON-NLS-1$

        this.frame = frame;
        this.projectService = projectService;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooserWithOverWriteCheck fileChooser = new JFileChooserWithOverWriteCheck(frame);
        // E.g. a project named Office is offered as Office.zip.
        fileChooser.setSelectedFile(new File(projectService.getCurrentProjectName() + ".zip")); //$NON-NLS-1$

        String title = Messages.getString("FileExportXmlAction.title");
        fileChooser.setDialogTitle(title);

        if (fileChooser.showDialog(frame, title) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            // Returns without exporting when the file exists and overwriting was not confirmed.
            if (selectedFile.exists() && !fileChooser.isOverWriteAllowed()) {
                return;
            }
            try {
                projectService.exportXML(selectedFile);
            } catch (IOException ex) {
                // A failure is reported to the user and the action ends.
                ErrorUtils.showDialog(ex, frame);
            }
        }
    }

}
