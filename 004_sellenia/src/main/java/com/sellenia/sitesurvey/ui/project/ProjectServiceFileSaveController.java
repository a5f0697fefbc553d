/*
 * Writes the selected file by saving the current project to it, then records that file in the
 * recently used list.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.survey.application.ui.recentFiles.FileEntry;
import com.sellenia.survey.application.ui.recentFiles.RecentlyUsedElementsList;
import com.sellenia.ui.file.FileWriteController;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

public final class ProjectServiceFileSaveController extends FileWriteController {

    private final ProjectService service;
    private final RecentlyUsedElementsList<FileEntry> recentlyUsedFiles;

    public ProjectServiceFileSaveController(
            ProjectService service, RecentlyUsedElementsList<FileEntry> recentlyUsedFiles) {
        this.service = service;
        this.recentlyUsedFiles = recentlyUsedFiles;
    }

    public void doWrite() throws IOException {
        final File file = getSelectedFile();

        service.saveProject(file);
        // Reached only if saveProject did not throw, so failed saves never enter the list; the
        // list is updated on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                recentlyUsedFiles.add(new FileEntry(file));
            }
        });
    }

}
