/*
 * Handles OutOfMemoryError. handle shuts down the scanning system, arms a task listener and opens
 * a non-modal dialog offering Save As and an expandable stack trace. The save UI, listener and
 * dialog are all built in the constructor, so handle only fills in text and shows the dialog. Once
 * armed, the listener exits the process with status 0 after any task completes while the save UI
 * reports the project as saved.
 */
package com.sellenia.ui.util;

import com.sellenia.commons.progress.Task;
import com.sellenia.commons.progress.TaskListener;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.project.Check;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.scanning.ScanningSystem;
import com.sellenia.sitesurvey.ui.project.EsxSaveUI;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class OutOfMemoryHandler {

    private static final Logger LOGGER = Logger.getLogger(OutOfMemoryHandler.class);

    private final JDialog dialog;
    private final EsxSaveUI esxSaveUI;
    private final Frame frame;
    private final ProjectService projectService;
    private final ScanningSystem scanningSystem;
    private final JTextArea exceptionTextArea;
    private final SystemExitingTaskListener oomKiller;

    /**
     * Ignores every task event except completion, and acts on that only after allowKill.
     */
    private final class SystemExitingTaskListener implements TaskListener {
        private final EsxSaveUI esxSaveUI;
        /**
         * Volatile so that the flag set in handle is seen by whichever thread the task service
         * uses to call taskCompleted.
         */
        private volatile boolean shouldExitWhenTaskCompletes = false;

        public SystemExitingTaskListener(final EsxSaveUI esxSaveUI) {
            this.esxSaveUI = esxSaveUI;
        }
        @Override
        public void totalUpdated(final int min, final int max, final int current, final String message) {
        }

        @Override
        public void taskUpdated(final Task task, final int min, final int max, final int current, final String message) {
        }

        @Override
        public void taskStarted(final Task task) {
        }

        @Override
        public void taskCompleted(final Task task) {
            // Fires for any completed task, not only the save; if the save UI has not saved, it
            // logs and the application keeps running.
            if (this.shouldExitWhenTaskCompletes) {
                if (this.esxSaveUI.wasSaved()) {
                    LOGGER.warn("Save succeeded, exiting application");
                    System.exit(0);
                } else {
                    LOGGER.warn("Save did not succeed");
                }
            }
        }

        public void allowKill() {
            this.shouldExitWhenTaskCompletes = true;
        }

    }

    /**
     * Check whose allowsToProceed always answers true; it is the check handed to the save UI built
     * below.
     */
    private static final class AllowCheck implements Check {
        public static final AllowCheck INSTANCE = new AllowCheck();

        @Override
        public boolean allowsToProceed() {
            return true;
        }

    }

    /**
     * Counts every call to handle and is never reset.
     */
    private int oomCounter = 0;

    public OutOfMemoryHandler(final Frame frame, final SiteSurveyApplication app, final ScanningSystem scanningSystem) {
        this.frame = frame;
        this.scanningSystem = scanningSystem;
        this.projectService = app.getProjectService();
        // The save UI gets its own single-thread executor and the application's task service and
        // recent ESX files list.
        this.esxSaveUI = new EsxSaveUI(frame, this.projectService, Executors.newSingleThreadExecutor(), AllowCheck.INSTANCE, app.getTaskService(), app.getReacentlyUsedFilesManager().getEsxFiles());
        this.oomKiller = new SystemExitingTaskListener(this.esxSaveUI);
        // Registered once, for the life of the handler; it stays inactive until allowKill.
        app.getTaskService().addListener(this.oomKiller);
        this.exceptionTextArea = new JTextArea();
        // Must come after the text area is created, because createDialog puts
        // this.exceptionTextArea into a scroll pane.
        this.dialog = createDialog();
    }

    /**
     * The JDialog(Frame, String) constructor makes a non-modal dialog, so handle returns right
     * after showing it.
     */
    private JDialog createDialog() {
        final JDialog dialog = new JDialog(this.frame, Messages.getString("OutOfMemoryHandler.DialogTitle")); //$NON-NLS-1$

        dialog.getContentPane().add(createOutOfMemoryComponent(dialog), BorderLayout.CENTER);

        final JButton closeButton = new JButton(Messages.getString("OutOfMemoryHandler.CloseButtonTitle")); //$NON-NLS-1$

        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                dialog.dispose();
            }
        });
        final JPanel buttonBar = ButtonBarFactory.buildCloseBar(closeButton);
        dialog.getContentPane().add(buttonBar, BorderLayout.SOUTH);
        return dialog;
    }

    public boolean shouldHandle(final Throwable t) {
        return t instanceof OutOfMemoryError;
    }

    public void handle(final Throwable t) {
        this.oomCounter++;
        // For example, the first error gives counter 1 and full handling. A second while the
        // dialog is still open gives counter 2 and is only logged. A second after the dialog was
        // closed is handled in full again.
        if (this.oomCounter > 1 && this.dialog.isVisible()) {
            LOGGER.warn(String.format("OOM %d caught while handling OOM, letting it pass", this.oomCounter), t);
            return;
        }
        this.scanningSystem.shutdown();
        // Armed before the dialog appears, so a save started from it ends the application when it
        // succeeds.
        this.oomKiller.allowKill();
        this.exceptionTextArea.setText(ErrorUtils.getMessageAndStackTrace(t));
        showDialog();
    }

    private void showDialog() {
        this.dialog.pack();
        this.dialog.setLocationRelativeTo(null);
        this.dialog.setVisible(true);
    }

    private Component createOutOfMemoryComponent(final JDialog dialog) {
        final String title = Messages.getString("OutOfMemoryHandler.WarningTitle"); //$NON-NLS-1$
        final String content = Messages.getString("OutOfMemoryHandler.WarningContent"); //$NON-NLS-1$
        final JLabel label = new JLabel(html(String.format("<p style='font-size: 14px; font-weight: bold;'>%s</p><br/>%s", title, content)));
        final JButton saveButton = new JButton(Messages.getString("OutOfMemoryHandler.SaveButtonTitle")); //$NON-NLS-1$
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Requests a garbage collection before starting Save As, which itself runs through
                // the save UI's executor.
                System.gc();
                OutOfMemoryHandler.this.esxSaveUI.saveAs(OutOfMemoryHandler.this.frame, OutOfMemoryHandler.this.projectService);
            }
        });

        final JScrollPane details = new JScrollPane(this.exceptionTextArea);
        final JPanel panel = new JPanel(new MigLayout());
        final JToggleButton detailsButton = new JToggleButton(Messages.getString("OutOfMemoryHandler.DetailsButtonTitle"));
        detailsButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Selecting adds the details below the buttons across both columns and makes the
                // dialog 200 pixels taller; deselecting removes them and packs back to size.
                if (detailsButton.isSelected()) {
                    panel.add(details, "span 2");
                    panel.validate();
                    dialog.setSize(new Dimension(dialog.getWidth(), dialog.getHeight() + 200));
                } else {
                    panel.remove(details);
                    panel.validate();
                    dialog.pack();
                }
            }
        });

        // MigLayout layout: the label spans both columns and ends its row, then the details and
        // save buttons share the next row, and save's wrap puts any added details on a third row.
        panel.add(label, "span 2, wrap, gapbottom 10px");
        panel.add(detailsButton);
        panel.add(saveButton, "wrap");
        return panel;
    }

    /**
     * The fixed 400px body width makes the JLabel wrap its HTML text instead of growing into one
     * long line.
     */
    private static String html(final String input) {
        return String.format("<html><body style='font-family: sans-serif; width: 400px;'>%s</body></html>", input);
    }

}
