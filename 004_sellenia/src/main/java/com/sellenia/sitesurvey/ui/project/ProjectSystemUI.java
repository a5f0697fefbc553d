/*
 * Wires together the project-related Swing actions from shared services and exposes them through
 * getters. The constructor builds one ProblemDetectorUI, one save UI and one unsaved-data check,
 * and hands them to several actions, so the save, save-as, save-to-engine, new, open and
 * open-from-engine actions share the same objects. Opening files goes through a ProjectUIService
 * that runs a post-open step after each successful load. The recently used file list feeds both
 * that service and the per-file open actions built on demand.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.sitesurvey.concurrency.SwingInvokeLaterExecutor;
import com.sellenia.sitesurvey.engine.DefaultEngineProjectVersionCommand;
import com.sellenia.sitesurvey.engine.HttpOpenFromEngineCommand;
import com.sellenia.sitesurvey.engine.HttpSaveToEngineCommand;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.problems.ProblemDetector;
import com.sellenia.sitesurvey.project.Check;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.report.ReportService;
import com.sellenia.sitesurvey.ui.engine.DefaultOpenFromEngineControllerFactory;
import com.sellenia.sitesurvey.ui.engine.OpenFromEngineController;
import com.sellenia.survey.application.ui.recentFiles.FileEntry;
import com.sellenia.survey.application.ui.recentFiles.RecentlyUsedElementsList;
import com.sellenia.survey.model.map.Map;
import com.sellenia.ui.transform.ZoomController;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Action;

/**
 * Provides Actions for a project
 */
public class ProjectSystemUI {

    private final ProjectService projectService;
    private final Frame frame;
    private final Check unsavedDataCheck;
    private final ExecutorService heavyWorkExecutor;
    private final ProblemDetectorUI problemDetectorUI;
    private final EsxSaveUI saveUI;
    private final Executor ioOperationExecutor;
    private final FileSaveAction saveAction;
    private final FileSaveAsAction saveAsAction;
    private final FileMergeAction mergeAction;
    private final FileOpenFromEngineAction openFromEngineAction;
    private final FileSaveToEngineAction saveToEngineAction;
    private final FileNewAction fileNewAction;
    private final ZoomController zoomController;
    private final FileOpenAction fileOpenAction;
    private final SiteSurveyDomain domain;
    private final ActiveMapSelection activeMapSelection;
    private final Action reportAction;
    private final RecentlyUsedElementsList<FileEntry> recentlyUsedFiles;
    private final Runnable postOpenOperation;
    /**
     * Not final, but assigned once in the constructor. createFileOpenAction and the recent-file
     * actions read it, so it must be set before they run.
     */
    private ProjectUIService service;

    public ProjectSystemUI(Frame frame,
            ProjectService projectService, SiteSurveyDomain domain,
            ExecutorService heavyWorkExecutor, ProblemDetector problemDetector,
            Executor ioOperationExecutor, ZoomController zoomController,
            ActiveMapSelection activeMapSelection,
            ReportService reportService, TaskService taskService, RecentlyUsedElementsList<FileEntry> recentlyUsedFiles) {
        this.frame = frame;
        this.projectService = projectService;
        this.domain = domain;
        this.heavyWorkExecutor = heavyWorkExecutor;
        this.ioOperationExecutor = ioOperationExecutor;
        this.zoomController = zoomController;
        this.activeMapSelection = activeMapSelection;
        this.recentlyUsedFiles = recentlyUsedFiles;
        // Built first because the ProjectUIService below receives it; the runnable only reads
        // fields, and all of them are assigned above this line.
        this.postOpenOperation = createPostOpenOperation();
        this.problemDetectorUI = new ProblemDetectorUI(frame,
                problemDetector, activeMapSelection);
        this.saveUI = new EsxSaveUI(frame, projectService, heavyWorkExecutor,
                problemDetectorUI, taskService, recentlyUsedFiles);
        this.saveAction = new FileSaveAction(frame, projectService, saveUI,
                ioOperationExecutor);
        // Needs saveAction, so it follows it. fileNewAction, the ProjectUIService and the
        // open-from-engine action all take this check, so they come after.
        this.unsavedDataCheck = new UnsavedDataCheck(frame, projectService,
                domain, saveAction);
        this.fileNewAction = new FileNewAction(projectService,
                unsavedDataCheck);
        this.service = new ProjectUIService(frame, projectService, heavyWorkExecutor,
                ioOperationExecutor, unsavedDataCheck, 
                postOpenOperation, taskService, recentlyUsedFiles);
        // Must follow the ProjectUIService assignment, because createFileOpenAction passes the
        // service field, which would still be null earlier.
        this.fileOpenAction = createFileOpenAction();
        this.saveAsAction = new FileSaveAsAction(frame, projectService, saveUI,
                ioOperationExecutor);
        this.mergeAction = createFileMergeAction(frame, projectService);
        this.openFromEngineAction = createOpenFromEngineAction();
        this.saveToEngineAction = createSaveToEngineAction();
        this.reportAction = createReportAction(reportService);
    }

    private Action createReportAction(ReportService reportService) {
        return new ReportAction(frame, reportService, projectService);
    }

    private FileOpenAction createFileOpenAction() {
        return new FileOpenAction(service);
    }

    /**
     * The frame parameter shadows the field of the same name and gets the same value from the
     * constructor; service here is the ProjectService, not the ProjectUIService field.
     */
    private FileMergeAction createFileMergeAction(Frame frame, ProjectService service) {
        return new FileMergeAction(frame, service, ioOperationExecutor, heavyWorkExecutor);
    }

    private FileOpenFromEngineAction createOpenFromEngineAction() {
        DefaultOpenFromEngineControllerFactory factory = new DefaultOpenFromEngineControllerFactory();
        OpenFromEngineController openFromEngineController = new OpenFromEngineController(
                new HttpOpenFromEngineCommand(projectService), frame, factory);
        return new FileOpenFromEngineAction(openFromEngineController, ioOperationExecutor,
                unsavedDataCheck);
    }

    /**
     * The presenter gets a new single-thread executor and a Swing invoke-later executor. The
     * action receives the shared ProblemDetectorUI as its check before saving.
     */
    private FileSaveToEngineAction createSaveToEngineAction() {
        SaveToEnginePresenter presenter = new SaveToEnginePresenter(
                new HttpSaveToEngineCommand(projectService),
                new DefaultEngineProjectVersionCommand(),
                new DefaultSaveToEngineView(frame),
                Executors.newSingleThreadExecutor(),
                new SwingInvokeLaterExecutor());

        return new FileSaveToEngineAction(presenter, ioOperationExecutor,
                problemDetectorUI);
    }

    public Check getUnsavedDataCheck() {
        return unsavedDataCheck;
    }

    public Action getSaveAction() {
        return saveAction;
    }

    public Action getSaveAsAction() {
        return saveAsAction;
    }

    public Action getMergeAction() {
        return mergeAction;
    }

    public Action getOpenFromEngineAction() {
        return openFromEngineAction;
    }

    public Action getSaveToEngineAction() {
        return saveToEngineAction;
    }

    public Action getFileNewAction() {
        return fileNewAction;
    }

    public Action getOpenAction() {
        return fileOpenAction;
    }

    /**
     * Builds one open action per recently used file in list order, numbered from 1; for example,
     * three entries give actions with indexes 1, 2 and 3. The actions are a snapshot, so later
     * list changes appear only when this is called again, for instance from a listener added
     * through addRecentlyUsedEsxFilesListener.
     */
    public List<Action> createOpenRecentlyUsedEsxActions() {
        List<Action> results = new ArrayList<Action>();
        int index = 1;
        for (com.sellenia.survey.application.ui.recentFiles.FileEntry each : recentlyUsedFiles
                .listRecentlyUsedElements()) {
            results.add(new SpecifiedFileOpenAction(each.getFile(), index,
                    service));
            ++index;
        }
        return results;
    }

    /**
     * After a project opens, turns on zoom-to-fit and selects the first map the repository
     * returns; with no maps the selection is left as it was.
     */
    private Runnable createPostOpenOperation() {
        return new Runnable() {
            public void run() {
                zoomController.setZoomToFitActive(true);
                Iterator<Map> it = domain.getMapRepository().findAll();
                if (it.hasNext()) {
                    activeMapSelection.select(it.next());
                }
            }
        };
    }

    public Action getReportAction() {
        return reportAction;
    }

    /**
     * Opens directly through the service: there is no unsaved-data prompt, and a path that does
     * not exist is silently ignored.
     */
    public void openFile(String filename) {
        service.openFile(new File(filename));
    }

    public void createNewProject() {
        // Triggers the new-project action directly with a null event instead of a real
        // ActionEvent.
        fileNewAction.actionPerformed(null);
    }

    /**
     * Forwards the listener to the recent-file list so callers can rebuild the actions from
     * createOpenRecentlyUsedEsxActions when it changes.
     */
    public void addRecentlyUsedEsxFilesListener(UpdateListener updateListener) {
        recentlyUsedFiles.addUpdateListener(updateListener);
    }

}
