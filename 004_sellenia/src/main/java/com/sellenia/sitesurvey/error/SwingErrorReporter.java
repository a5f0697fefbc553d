/*
 * Shows each reported error to the user as an error dialog parented on the given frame.
 */
package com.sellenia.sitesurvey.error;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class SwingErrorReporter implements ErrorReporter {

    private final Frame frame;

    public SwingErrorReporter(Frame frame) {
        this.frame = frame;
    }


    /**
     * Puts the message and the cause's own message on separate lines under a generic localized
     * title; cause must be non-null.
     */
    public void reportError(String message, Throwable cause) {
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append("\n");
        sb.append(cause.getMessage());
        showErrorMessageDialog(sb.toString(), Messages.getString("SwingErrorReporter.genericErrorDialogTitle"));
    }

    public void reportError(String message, String title) {
        showErrorMessageDialog(message, title);
    }

    private void showErrorMessageDialog(String message, String title) {
        // JOptionPane.showMessageDialog is modal, so the caller blocks until the user closes the
        // dialog.
        JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
    }

}
