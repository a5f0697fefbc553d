/*
 * Shows a modal dialog with a message and an indeterminate progress bar while work runs on another
 * thread. start shows the dialog on the event dispatch thread and blocks its caller until the
 * dialog is disposed. end posts the disposal to that thread and sets ended, so a start that runs
 * after end returns without showing anything. The static run method wires these together: it hands
 * the task to an executor, ends the dialog in a finally block, and then calls start. update
 * switches the bar to determinate mode and replaces the label text.
 */
package com.sellenia.ui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog {

    private final String message;

    private JDialog dialog;

    /**
     * Read in start and written in end, but only ever on the event dispatch thread, because start
     * hops there first and end sets it inside invokeLater.
     */
    private boolean ended;

    private JProgressBar progressBar;

    private JLabel messageLabel;

    public ProgressDialog(Frame parent, String title, String message) {
        this.message = message;
        initDialog(createDialog(parent, title));
    }

    public ProgressDialog(Dialog parent, String title, String message) {

        this.message = message;
        initDialog(createDialog(parent, title));

    }

    public ProgressDialog(Component parent, String title, String message) {

        this.message = message;
        initDialog(WindowUtilities.createDialog(parent, title, true));

    }

    private void initDialog(JDialog newDialog) {
        this.dialog = newDialog;
        // The close button is ignored, so the dialog goes away only through end.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JPanel p = new JPanel(new BorderLayout());
        messageLabel = createMessageLabel();
        p.add(messageLabel, BorderLayout.NORTH);
        // Added with no constraint, the rigid area lands in BorderLayout's CENTER and spaces the
        // label from the bar.
        p.add(Box.createRigidArea(new Dimension(4, 4)));
        progressBar = createProgressBar();
        p.add(progressBar, BorderLayout.SOUTH);

        p.setBorder(BorderFactory.createEmptyBorder(
                    12,
                    12,
                    11,
                    11));
        dialog.getContentPane().add(p);
        dialog.pack();
        WindowUtilities.positionWindow(dialog);
    }

    private JDialog createDialog(Dialog parent, String title) {
        // The owner is the Frame above the given Dialog, not the Dialog itself.
        return new JDialog(JOptionPane.getFrameForComponent(parent), title, true);
    }

    private JDialog createDialog(Frame parent, String title) {
        return new JDialog(parent, title, true);
    }

    private JLabel createMessageLabel() {
        return new JLabel(message);
    }

    private JProgressBar createProgressBar() {
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        return progressBar;
    }

    public void start() {
        // invokeAndWait re-enters start on the event dispatch thread and waits until the modal
        // setVisible there returns, which is when end disposes the dialog.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        start();
                    }
                });
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it, then returns without
                // waiting further.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                // Unwraps the failure thrown inside start on the event dispatch thread and
                // rethrows it unchecked.
                throw new RuntimeException(e.getCause());
            }
            return;
        }
        // If end already ran, showing would reopen a disposed modal dialog that nothing would
        // close again.
        if (ended) {
            return;
        }
        // For a modal dialog this blocks until disposal, while the event dispatch thread keeps
        // pumping events, including the runnable posted by end.
        dialog.setVisible(true);
    }

    /**
     * Safe to call from any thread; the work is queued to the event dispatch thread behind any
     * start already queued there.
     */
    public void end() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.dispose();
                ended = true;
            }
        });
    }

    public static void run(String title, String message, final Runnable task, Frame parent,
                           Executor tasksExecutor) {

        final ProgressDialog progressDialog = new ProgressDialog(parent, title, message);
        // The finally block ends the dialog even when the task throws, so start below cannot block
        // forever.
        tasksExecutor.execute(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    progressDialog.end();
                }
            }

        });
        // Called after submitting the task and blocks the caller until end. If the task finishes
        // first, end's runnable is already queued and sets ended before start is checked on the
        // event dispatch thread, so nothing is shown.
        progressDialog.start();
    }

    public void update(int minimum, int maximum, int value, String message) {
        // Leaving indeterminate mode makes the bar show value within the given range, e.g. 0, 10
        // and 5 fill it halfway.
        progressBar.setIndeterminate(false);
        progressBar.setMinimum(minimum);
        progressBar.setMaximum(maximum);
        progressBar.setValue(value);
        messageLabel.setText(message);
    }

}
