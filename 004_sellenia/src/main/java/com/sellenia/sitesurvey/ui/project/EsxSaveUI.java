/*
 * Saves the current project as an esx file through a generic file-save UI whose controller writes
 * through ProjectService and records entries in the recently used files list. The constructor
 * wires the controller and the default filter. save and saveAs each run only when the sanity check
 * allows, and wasSaved reports the outcome of the last attempt.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.commons.progress.TaskService;
import com.sellenia.sitesurvey.project.Check;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.survey.application.ui.recentFiles.FileEntry;
import com.sellenia.survey.application.ui.recentFiles.RecentlyUsedElementsList;
import com.sellenia.ui.file.FileSaveUI;
import com.sellenia.ui.file.FileWriteController;

import java.awt.Frame;
import java.util.concurrent.ExecutorService;

public class EsxSaveUI {

    /**
     * Extension without the dot, shared by the controller and the default file name.
     */
    private static final String EXTENSION = "esx";
    private final FileSaveUI fileSaveUI;
    private final FileWriteController controller;

    private Check sanityCheck;

    public EsxSaveUI(Frame frame, ProjectService projectService, ExecutorService heavyWorkExecutor, Check sanityCheck, TaskService taskService, RecentlyUsedElementsList<FileEntry> recentlyUsedFiles) {
        controller = createProjectFileSaveController(projectService, recentlyUsedFiles);
        fileSaveUI = new FileSaveUI(frame, controller, heavyWorkExecutor, taskService);
        fileSaveUI.setDefaultFilter(SelleniaFilesUtil.ESX_FILE_FILTER);
        this.sanityCheck = sanityCheck;
    }

    public void save(Frame frame, ProjectService projectService) {
        if (sanityCheck.allowsToProceed()) {
            // Uses the current file of the service passed in here, not that of the service given
            // at construction.
            fileSaveUI.showSaveUI(projectService.getCurrentFile());
        }
    }

    public void saveAs(Frame frame, ProjectService projectService) {
        if (sanityCheck.allowsToProceed()) {
            // Preselects the current file so Save As starts from it.
            fileSaveUI.setSelectedFile(projectService.getCurrentFile());
            fileSaveUI.showSaveAsUI();
        }
    }

    /**
     * Public and static so other code can build a controller with the same extension setup.
     */
    public static FileWriteController createProjectFileSaveController(ProjectService projectService, RecentlyUsedElementsList<FileEntry> recentlyUsedFiles) {
        final FileWriteController controller = new ProjectServiceFileSaveController(projectService, recentlyUsedFiles);
        controller.setExtension(EXTENSION);
        return controller;
    }

    public void setDefaultSelectedFilename() {
        // Localized base name plus ".esx".
        fileSaveUI.setSelectedFilename(Messages.getString("EsxSaveUI.DefaultFileName") + "." + EXTENSION);
    }

    public boolean wasSaved() {
        return fileSaveUI.wasSaved();
    }

}
