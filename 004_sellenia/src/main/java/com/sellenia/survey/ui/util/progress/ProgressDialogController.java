/*
 * Shows an undecorated, application-modal progress dialog while tasks run on a TaskService. The
 * constructor builds and sizes the dialog once. start() then registers a listener: when a task
 * starts, the dialog opens with the task's description as its title. Total-progress updates switch
 * the bar from indeterminate to a determinate range with a message, and completion hides the
 * dialog only when the service has no current task. Every Swing change the listener makes runs on
 * the event dispatch thread.
 */
package com.sellenia.survey.ui.util.progress;

import com.sellenia.commons.progress.Task;
import com.sellenia.commons.progress.TaskListener;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ProgressDialogController {

    private JDialog dialog;
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private final TaskService taskService;

    public ProgressDialogController(JFrame owner, TaskService taskService) {
        this.taskService = taskService;
        this.dialog = new JDialog(owner, Messages.getString("ProgressDialogController.DialogTitle"),
                Dialog.ModalityType.APPLICATION_MODAL);
        this.dialog.setResizable(false);
        // The dialog cannot be dismissed by the user; only stopShowingProgress hides it, once the
        // last task completes.
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.dialog.setUndecorated(true);

        messageLabel = new JLabel();
        progressBar = new JProgressBar();

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(messageLabel, constraints);
        panel.add(Box.createRigidArea(new Dimension(0, 12)), constraints);
        panel.add(progressBar, constraints);

        JPanel wrapperPanel = new JPanel(new BorderLayout());
        wrapperPanel.add(panel);
        wrapperPanel.setBorder(BorderFactory.createLineBorder(UIManager
                .getColor("InternalFrame.activeBorderColor")));

        this.dialog.getContentPane().add(wrapperPanel);
        this.dialog.pack();
        // Keeps the height that pack computed for the label, spacer and bar, but fixes the width
        // at 350 pixels.
        this.dialog.setSize(350, this.dialog.getSize().height);
    }

    private void stopShowingProgress() {
        this.dialog.setVisible(false);
    }

    private void startShowingProgress(String title) {

        // A start that arrives while the dialog is already shown keeps the current title and bar
        // state instead of reopening the modal dialog.
        if (this.dialog.isVisible())
            return;

        // Clears the previous run's message and returns the bar to indeterminate mode until the
        // first total update arrives.
        messageLabel.setText("");
        progressBar.setIndeterminate(true);
        this.dialog.setTitle(title);
        WindowUtilities.centerWindow(this.dialog);
        // For a modal dialog, setVisible(true) does not return until the dialog is hidden, but
        // events keep being dispatched, so queued updates and the queued stop still run.
        this.dialog.setVisible(true);
    }

    private void updateProgress(int min, int max, int current, String message) {
        // The first total update leaves indeterminate mode; for example, min 0, max 10 and current
        // 3 fill the bar to 30%.
        progressBar.setIndeterminate(false);
        messageLabel.setText(message);
        progressBar.setMinimum(min);
        progressBar.setMaximum(max);
        progressBar.setValue(current);
    }

    public void start() {
        taskService.addListener(new TaskListener() {

            @Override
            public void taskCompleted(Task task) {

                // Another task is still current, so the dialog stays up; it is hidden only when
                // current() returns null.
                if(taskService.current() != null) {
                    return;
                }

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        stopShowingProgress();
                    }
                });
            }

            @Override
            public void taskStarted(final Task task) {
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        startShowingProgress(task.getDescription());
                    }
                };

                // Runs at once when already on the event dispatch thread; otherwise it queues the
                // work there.
                if (SwingUtilities.isEventDispatchThread()) {
                    runnable.run();
                } else {
                    SwingUtilities.invokeLater(runnable);
                }
            }

            // Per-task updates are ignored; only the totals drive the bar and the message.
            @Override
            public void taskUpdated(Task task, int min, int max, int current, String message) {
            }

            @Override
            public void totalUpdated(final int min, final int max, final int current,
                    final String message) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        updateProgress(min, max, current, message);
                    }
                });
            }
        });
    }

}
