/*
 * Shows a throwable to the user. An OutOfMemoryError goes to the out-of-memory handler once
 * initializeOutOfMemoryHandler has set one up; anything else gets a modal dialog holding the
 * message and stack trace. Both showDialog overloads make the same choice and differ only in how
 * they find the owner frame.
 */
package com.sellenia.ui.util;

import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.scanning.ScanningSystem;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ErrorUtils {

    /**
     * Null until initializeOutOfMemoryHandler is called; before then an out-of-memory error gets
     * the generic dialog.
     */
    private static OutOfMemoryHandler OUT_OF_MEMORY_HANDLER;

    public static void showDialog(final Throwable t, final JComponent ownerComponent) {
        if (OUT_OF_MEMORY_HANDLER != null && OUT_OF_MEMORY_HANDLER.shouldHandle(t)) {
            OUT_OF_MEMORY_HANDLER.handle(t);
        } else {
            // If the component has no Frame ancestor this is null and the dialog opens without an
            // owner frame.
            final Frame frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, ownerComponent);
            showThrowableDialog(t, frame);
        }
    }

    public static void showDialog(final Throwable t, final Frame frame) {
        if (OUT_OF_MEMORY_HANDLER != null && OUT_OF_MEMORY_HANDLER.shouldHandle(t)) {
            OUT_OF_MEMORY_HANDLER.handle(t);
        } else {
            showThrowableDialog(t, frame);
        }
    }

    private static void showThrowableDialog(final Throwable ex, final Frame frame) {
        // Modal, so setVisible at the end blocks until the user closes it.
        final JDialog dialog = new JDialog(frame, Messages.getString("ErrorUtils.throwableDialogTitle"), true); //$NON-NLS-1$
        dialog.getContentPane().add(new JScrollPane(new JTextArea(getMessageAndStackTrace(ex))));
        final JButton closeButton = new JButton(Messages.getString("ErrorUtils.closeButtonText")); //$NON-NLS-1$

        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                dialog.dispose();
            }
        });
        final JPanel buttonBar = ButtonBarFactory.buildCloseBar(closeButton);
        dialog.getContentPane().add(buttonBar, BorderLayout.SOUTH);
        dialog.pack();
        // The fixed 800 by 600 size replaces the packed size, and a null relative component
        // centers the dialog on the screen.
        dialog.setSize(new Dimension(800, 600));
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    /**
     * Returns the message, a newline, then the full stack trace. For example, an exception with
     * message "x" yields "x", a newline, and a trace whose first line again contains "x".
     */
    public static String getMessageAndStackTrace(final Throwable ex) {
        final StringWriter writer = new StringWriter();
        writer.append(ex.getMessage());
        writer.append('\n');
        ex.printStackTrace(new PrintWriter(writer));

        return writer.toString();
    }

    /**
     * Replaces any handler set up earlier; the new one is used by all later showDialog calls.
     */
    public static void initializeOutOfMemoryHandler(final JFrame frame, final SiteSurveyApplication application, final ScanningSystem scanningSystem) {
        OUT_OF_MEMORY_HANDLER = new OutOfMemoryHandler(frame, application, scanningSystem);
    }
}
