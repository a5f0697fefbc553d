/*
 * Opens project files for the UI. Each entry point first hops onto the I/O executor and may ask
 * the unsaved-data check, then submits an open task to the task service with the heavy-work
 * executor. The task loads the project inside an atomic operation, adds the file to the recently
 * used list, and waits for the post-open runnable to finish on the Swing event thread.
 * Unknown-format and I/O failures are reported in error dialogs posted to the event thread.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.commons.io.DefaultFileFilter;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.sitesurvey.project.Check;
import com.sellenia.sitesurvey.project.ProjectOpenTaskKeys;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.project.UnknownFileFormatException;
import com.sellenia.survey.application.ui.recentFiles.FileEntry;
import com.sellenia.survey.application.ui.recentFiles.RecentlyUsedElementsList;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.ui.swing.filechooser.JFileChooserFactory;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Provides operations for a project
 */
public class ProjectUIService {

    private final Frame frame;
    private final ProjectService projectService;
    private final ExecutorService heavyWorkExecutor;
    private final Executor ioOperationExecutor;
    private final Check unsavedDataCheck;
    private final Runnable postOpenOperation;
    private final TaskService taskService;
    /**
     * Created once and reused, so the chooser keeps its filters and last directory between opens.
     */
    private final JFileChooser openFileChooser;
    private final RecentlyUsedElementsList<FileEntry> recentlyUsedFiles;

    public ProjectUIService(Frame frame, ProjectService projectService,
            ExecutorService heavyWorkExecutor, Executor ioOperationExecutor,
            Check unsavedDataCheck, Runnable postOpenOperation, TaskService taskService, RecentlyUsedElementsList<FileEntry> recentlyUsedFiles) {
        this.frame = frame;
        this.projectService = projectService;
        this.heavyWorkExecutor = heavyWorkExecutor;
        this.ioOperationExecutor = ioOperationExecutor;
        this.unsavedDataCheck = unsavedDataCheck;
        this.postOpenOperation = postOpenOperation;
        this.taskService = taskService;
        this.recentlyUsedFiles = recentlyUsedFiles;
        this.openFileChooser = createOpenSelleniaProjectsFileChooser(recentlyUsedFiles);
    }

    /**
     * Returns at once, with no dialog, for a missing file. This path also skips the unsaved-data
     * check that the other two entry points make.
     */
    public void openFile(final File file) { 
        if (!file.exists()) {
            return;
        }
        ioOperationExecutor.execute(new Runnable() {           
            public void run() {
                runOpenFileTask(file);
            }
        });
    }

    public void openFileWithUnsavedDataCheck(final File file) {
        ioOperationExecutor.execute(new Runnable() {           
            public void run() {
                // The check runs on the I/O executor's thread, not the caller's, and a refusal
                // just drops the request.
                if (!unsavedDataCheck.allowsToProceed()) {
                    return;
                }

                runOpenFileTask(file);
            }
        });
    }
    
    public void openSelectedFile() {
        ioOperationExecutor.execute(new Runnable() {
            public void run() {
                if (!unsavedDataCheck.allowsToProceed()) {
                    return;
                }
                
                // Starts the chooser at the first recently used file that still exists, and
                // JFileChooser uses the parent folder when given a plain file. With no existing
                // entry, the chooser keeps its previous directory.
                for(FileEntry each:recentlyUsedFiles.listRecentlyUsedElements()) {
                    File file = each.getFile();
                    if(file.exists()) {
                        openFileChooser.setCurrentDirectory(file);
                        break;
                    }
                }
                
                // Cancelling the chooser ends the request with nothing opened.
                if (openFileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                    runOpenFileTask(openFileChooser.getSelectedFile());
                }
            }
        });
    }

    private void runOpenFileTask(File file) {
        // Progress weights for the open task's sub-steps: extraction counts 0.6 and survey parsing
        // 0.4, which together make up the whole 1.0.
        HashMap<Object, Double> subTasks = new HashMap<Object, Double>();
        subTasks.put(ProjectOpenTaskKeys.EXTRACT, 0.6d);
        subTasks.put(ProjectOpenTaskKeys.PARSE_SURVEYS, 0.4d);
        String message = Messages.getString("ProjectUIService.OpeningProjectText"); //$NON-NLS-1$
        taskService.executeTask(ProjectOpenTaskKeys.OPEN, message,
                heavyWorkExecutor, getRunnableForOpenFile(file), subTasks);
    }

    /**
     * Protected so subclasses can replace the open work; the default wraps doOpenFile in an atomic
     * operation.
     */
    protected Runnable getRunnableForOpenFile(final File file) {
        return new Runnable() {
            public void run() {
                runInAtomicOperation(new Runnable() {
                    public void run() {
                        doOpenFile(file);
                    }
                });
            }
        };
    }

    /**
     * Runs inside the task submitted with the heavy-work executor. The recent-list update is
     * queued to the event thread, while the post-open step is waited for, so this returns only
     * once the post-open runnable has run. Exceptions other than the two caught types propagate
     * out of the task.
     */
    private void doOpenFile(final File file) {
        try {
            projectService.openProject(file);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    recentlyUsedFiles.add(new com.sellenia.survey.application.ui.recentFiles.FileEntry(
                            file));
                }
            });
            runPostOpenOperation();
        } catch (final UnknownFileFormatException ex) {
            invokeLater(new Runnable() {
                public void run() {
                    showUnknownFileFormatError(ex);
                }
            });
        } catch (final IOException ex) {
            invokeLater(new Runnable() {
                public void run() {
                    showIOExceptionError(ex);
                }
            });
        }
    }

    /**
     * invokeAndWait blocks this worker until postOpenOperation finishes on the event thread. An
     * interruption, or an exception thrown by the runnable, is swallowed here.
     */
    private void runPostOpenOperation() {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    postOpenOperation.run();
                }
            });
        } catch (InterruptedException e) {
            // NOP
        } catch (InvocationTargetException e) {
            // NOP
        }
    }

    private void showIOExceptionError(IOException ex) {
        String errorMessage = Messages.getString("ProjectUIService.OpeningProjectFailedFormat"); //$NON-NLS-1$
        // The exception's message is substituted into the localized format's placeholders.
        String message = MessageFormat.format(errorMessage, ex.getMessage());
        String dialogTitle = Messages.getString("ProjectUIService.OpeningProjectFailedDialogTitle"); //$NON-NLS-1$
        showErrorMessage(dialogTitle, message);
    }

    private void showUnknownFileFormatError(UnknownFileFormatException ex) {
        String message = Messages.getString("ProjectUIService.UnknownFileFormatText"); //$NON-NLS-1$
        String dialogTitle = Messages.getString("ProjectUIService.UnknownFileFormatDialogTitle"); //$NON-NLS-1$
        showErrorMessage(dialogTitle, message);
    }

    private void showErrorMessage(String title, String message) {
        JOptionPane.showMessageDialog(frame, message, title,
                JOptionPane.ERROR_MESSAGE);
    }

    private static JFileChooser createOpenSelleniaProjectsFileChooser(RecentlyUsedElementsList<FileEntry> recentlyUsedFiles) {
        // Project files are the filter selected by default, with the full list of project filters
        // offered as alternatives.
        DefaultFileFilter selectedFileFilter = SelleniaFilesUtil.SELLENIA_PROJECTS_FILE_FILTER;
        List<FileFilter> fileFilterOptions = SelleniaFilesUtil
                .projectFileFilters();
        JFileChooser result = JFileChooserFactory.INSTANCE
                .createFileChooser(selectedFileFilter, fileFilterOptions);

        return result;
    }

    private static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Both AtomicOperation.start and complete are posted to the Swing event queue, in that order,
     * while r runs on the calling thread. The finally block queues complete even when r throws.
     */
    private static void runInAtomicOperation(final Runnable r) {
        invokeLater(new Runnable() {
            public void run() {
                AtomicOperation.start();
            }
        });
        try {
            r.run();
        } finally {
            invokeLater(new Runnable() {
                public void run() {
                    AtomicOperation.current().complete();
                }
            });
        }
    }

}
