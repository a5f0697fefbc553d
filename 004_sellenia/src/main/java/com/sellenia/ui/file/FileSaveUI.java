/*
 * Offers two Swing save flows over one FileWriteController: save-as, which shows a file chooser
 * and asks before overwriting, and save to a given file, which skips both the chooser and the
 * overwrite prompt. Each call builds fresh operations and a new FileSaveMachine, keeps it for
 * wasSaved and starts it, blocking the caller until the flow finishes or a write is handed to the
 * task service. Chooser settings made through the setters persist across calls because the same
 * JFileChooser is reused.
 */
package com.sellenia.ui.file;

import com.sellenia.commons.progress.TaskService;
import com.sellenia.sitesurvey.concurrency.SwingInvokeLaterExecutor;
import com.sellenia.ui.swing.filechooser.JFileChooserFactory;

import java.awt.Component;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class FileSaveUI {

    private final Component parent;
    private final FileWriteController controller;
    /**
     * Created in the constructor, so every setter below may be called right after construction.
     */
    private JFileChooser fileChooser;
    private final Executor executor;
    private final TaskService taskService;
    /**
     * Latest machine started; null until a show method runs.
     */
    private FileSaveMachine machine;

    public FileSaveUI(Component parent,
                      FileWriteController controller,
                      Executor executor,
                      TaskService taskService) {
        this.parent = parent;
        this.controller = controller;
        this.executor = executor;
        this.taskService = taskService;
        initComponents();
    }

    public void setDefaultFilter(FileFilter filter) {
        fileChooser.setFileFilter(filter);
    }

    public void addFileFilter(FileFilter filter) {
        fileChooser.addChoosableFileFilter(filter);
    }

    private void initComponents() {
        final String title = Messages.getString("FileSaveUI.DialogTitle");
        fileChooser = JFileChooserFactory.INSTANCE.createSaveFileChooser(title);
    }

    public void setApproveButtonText(String approveButtonText) {
        fileChooser.setApproveButtonText(approveButtonText);
    }

    public void showSaveAsUI() {
        final FileSaveOperations operations = createSaveAsOperations();
        final FileSaveMachine machine = createFileSaveMachine(operations);
        this.machine = machine;
        machine.start();
    }

    private FileSaveOperations createSaveAsOperations() {
        return new AbstractFileSaveOperations(parent, controller) {

            @Override
            public void selectFile(final FileSaveEventContext context) {
                // The dialog must run on the dispatch thread while the machine's thread waits for
                // the answer, which arrives through the context callback.
                invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        doSelectFile(context);
                    }
                });
            }

            @Override
            public void confirmOverwrite(final FileSaveEventContext context) {
                invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        doConfirmOverwrite(context);
                    }
                });
            }

            private void doConfirmOverwrite(FileSaveEventContext context) {
                // Yes writes, No returns to file selection, Cancel or closing the dialog ends the
                // flow; any other code from the dialog is treated as impossible.
                switch (showConfirmOverwriteDialog(controller.getSelectedFile())) {
                    case JOptionPane.YES_OPTION:
                        context.overwriteConfirmed();
                        break;
                    case JOptionPane.NO_OPTION:
                        context.overwriteDenied();
                        break;
                    case JOptionPane.CANCEL_OPTION:
                    case JOptionPane.CLOSED_OPTION:
                        context.overwriteCancelled();
                        break;
                    default:
                        throw new IllegalStateException("Unexpected line reached.");
                }
            }

            private void doSelectFile(FileSaveEventContext context) {
                // Passing the approve text makes this a custom dialog labelled with the text set
                // earlier through setApproveButtonText.
                final int result = fileChooser.showDialog(parent,
                                                          fileChooser.getApproveButtonText());
                if (JFileChooser.APPROVE_OPTION == result) {
                    final File selectedFile = fileChooser.getSelectedFile();
                    context.fileSelected(selectedFile);
                }
                else {
                    context.selectFileCancelled();
                }

            }
        };
    }

    private int showConfirmOverwriteDialog(File selectedFile) {
        final String title = Messages.getString("FileSaveUI.overwriteConfirmTitle");
        // The file is the single argument to the localized pattern.
        final String message = MessageFormat.format(Messages.getString("FileSaveUI.overwriteConfirmMessage"),
                                                    selectedFile);
        return JOptionPane.showConfirmDialog(parent,
                                             message, // Dialog Message
                                             title, // Title
                                             JOptionPane.YES_NO_CANCEL_OPTION,
                                             JOptionPane.WARNING_MESSAGE);
    }

    public void setTitle(String title) {
        fileChooser.setDialogTitle(title);
    }

    public void setSelectedFilename(String filename) {
        // Resolves the name against the chooser's current directory at call time, e.g. name
        // "a.txt" with directory "out" gives out/a.txt.
        setSelectedFile(new File(fileChooser.getCurrentDirectory(), filename));
    }

    public void setSelectedFile(File file) {
        fileChooser.setSelectedFile(file);
    }

    /**
     * Saves straight to the given file: selection just reports it, and the inherited
     * confirmOverwrite says yes, so an existing file is overwritten without asking.
     */
    public void showSaveUI(File file) {
        final FileSaveOperations operations = createSaveOperations(file);
        final FileSaveMachine machine = createFileSaveMachine(operations);
        this.machine = machine;
        machine.start();
    }

    private FileSaveMachine createFileSaveMachine(FileSaveOperations operations) {
        return new FileSaveMachine(controller,
                                   operations,
                                   new SaveTaskRunner() {

                                       @Override
                                       public void run(Runnable task, File file) {
                                           // Passed empty to executeTask along with the machine's
                                           // write runnable and the executor given to this UI.
                                           final HashMap<Object, Double> parts = new LinkedHashMap<Object, Double>();
                                           taskService.executeTask("SAVE",
                                                                   Messages.getString("FileSaveUI.SaveTaskTitle0"),
                                                                   executor,
                                                                   task,
                                                                   parts);
                                       }
                                   },
                                   new SwingInvokeLaterExecutor());
    }

    private FileSaveOperations createSaveOperations(final File file) {
        return new AbstractFileSaveOperations(parent, controller) {

            @Override
            public void selectFile(FileSaveEventContext context) {
                context.fileSelected(file);
            }

            @Override
            public void reportError(FileSaveEventContext machine) {
                super.reportError(machine);
                machine.selectFileCancelled();
            }
        };
    }

    public boolean wasSaved() {
        // No flow started yet counts as not saved.
        if (machine == null) {
            return false;
        }
        return machine.wasSaved();
    }

}
