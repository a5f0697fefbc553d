/*
 * Undecorated, application-modal dialog that shows a message above a progress bar. show sets the
 * title and message, positions the window and makes it visible; update sets the bar's range and
 * value and the message; hide makes the dialog invisible. Every change to the label text repacks
 * and repositions the dialog, so its size follows the message. Because the dialog is modal,
 * setVisible(true) in show does not return until hide runs, although the event thread keeps
 * processing runnables posted with invokeLater.
 */
package com.sellenia.sitesurvey.ui.progress;

import com.sellenia.ui.util.WindowUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DefaultProgressDialogView implements ProgressDialogView {

    private final JDialog dialog;

    private JProgressBar progressBar;

    private JLabel messageLabel;

    public DefaultProgressDialogView(Window parent) {
        this.dialog = new JDialog(parent, Dialog.ModalityType.APPLICATION_MODAL);
        // Close requests from the window system are ignored, so only hide dismisses the dialog.
        this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.dialog.setUndecorated(true);

        progressBar = new JProgressBar();
        progressBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The blank text gives the first pack a usable label width; later texts repack the dialog
        // to fit the real message.
        messageLabel = new JLabel(
                "                                              ");
        messageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(messageLabel);
        // Leaves an 8-pixel vertical gap between the message and the bar.
        panel.add(Box.createRigidArea(new Dimension(0, 8)));
        panel.add(progressBar);
        // Padding of 12 pixels at top and left and 11 at bottom and right.
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.add(panel);
        // An undecorated window has no frame, so a line border in the look-and-feel's active frame
        // colour outlines it.
        borderPanel.setBorder(BorderFactory.createLineBorder(UIManager
                .getColor("InternalFrame.activeBorderColor")));
        dialog.getContentPane().add(borderPanel);
        this.dialog.pack();
        // Repacking on each text change resizes the dialog to fit the new message, and
        // repositioning then places the resized window again.
        this.messageLabel.addPropertyChangeListener("text",
                new PropertyChangeListener() {

                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        dialog.pack();
                        WindowUtilities.positionWindow(dialog);
                    }
                });
        this.dialog.setResizable(false);
    }

    @Override
    public void hide() {
        dialog.setVisible(false);
    }

    @Override
    public void show(String title, String message) {
        dialog.setTitle(title);
        messageLabel.setText(message);
        WindowUtilities.positionWindow(dialog);
        // For a modal dialog, this call returns only after the dialog is hidden.
        dialog.setVisible(true);
    }

    @Override
    public void update(int min, int max, int value, String message) {
        // The bar's model keeps the value within the range, so a value of 150 with a maximum of
        // 100 shows as 100.
        progressBar.setMinimum(min);
        progressBar.setMaximum(max);
        progressBar.setValue(value);
        messageLabel.setText(message);
    }

    /**
     * Manual demo that posts show, then 100 updates 100 ms apart (about ten seconds in all), then
     * hide, each through invokeLater from the main thread.
     */
    public static void main(String[] args) {
        final DefaultProgressDialogView view = new DefaultProgressDialogView(
                null);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // show blocks inside this runnable, but the update runnables still run because a
                // modal dialog keeps dispatching events.
                view.show("Title", "Message");
            }
        });

        for (int i = 0; i < 100; i++) {
            final int iFinal = i;
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    view.update(0, 100, iFinal, "" + iFinal);
                }
            });
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                view.hide();
            }
        });
    }
}
