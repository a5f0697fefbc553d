/*
 * Shared error sink for the application: report records the throwable as the last error. It prints
 * the stack trace when no frame has been registered, and otherwise shows the error dialog on the
 * Swing event thread. exitUnsuccesfullyWithMessage takes over a frame to show a message with a
 * quit button, then blocks its caller until the user quits.
 */
package com.sellenia.ui.util;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.ui.splashscreen.SplashScreenView;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Dm", justification = "ErrorReporter really shuts the app down if init fails")
public class ErrorReporter {

    /**
     * Single shared instance; registerFrame must be called on it before reports appear as dialogs.
     */
    public static final ErrorReporter INSTANCE = new ErrorReporter();

    /**
     * Null until registerFrame runs; while it is null, report only prints to standard error.
     */
    public Frame frame;

    private Throwable lastError;

    public void registerFrame(final Frame frame) {
        this.frame = frame;
    }

    /**
     * Blocks the caller until the dialog code returns. For ordinary throwables that is a modal
     * dialog, so the caller waits for the user to close it.
     */
    public void report(final Throwable throwable) {
        this.lastError = throwable;
        if (this.frame == null) {
            throwable.printStackTrace();
        } else {
            // report from GUI thread
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ErrorUtils.showDialog(throwable, ErrorReporter.this.frame);
                }
            };
            if (SwingUtilities.isEventDispatchThread()) {
                runnable.run();
            } else {
                try {
                    // invokeAndWait throws if called on the event thread, which is why the branch
                    // above runs the dialog directly there.
                    SwingUtilities.invokeAndWait(runnable);
                } catch (final InterruptedException e) {
                    // Interruption and failures inside the dialog code both come back as an
                    // unchecked ProgrammingError.
                    throw new ProgrammingError(e);
                } catch (final InvocationTargetException e) {
                    throw new ProgrammingError(e);
                }
            }
        }
    }

    public Throwable getLastError() {
        return this.lastError;
    }

    public static void exitUnsuccesfullyWithMessage(final JFrame frame, final SplashScreenView splashScreen, final String message) {
        splashScreen.hide(100L);
        final JWindow window = new JWindow(frame);

        // The columns are a 4dlu margin, a content column at least 200 wide and another margin.
        // The rows are margin, label, 2dlu gap, button bar and margin, which is why the label sits
        // at cell (2,2) and the buttons at (2,4).
        final FormLayout formLayout = new FormLayout("4dlu, max(pref;200), 4dlu", "4dlu, pref, 2dlu, pref, 4dlu");
        frame.setLayout(formLayout);
        final CellConstraints cc = new CellConstraints();

        frame.setTitle(Messages.getString("ErrorReporter.DialogTitle"));
        frame.setResizable(false);

        final JLabel label = new JLabel(message);
        frame.add(label, cc.xy(2, 2));

        final JButton quitButton = new JButton(Messages.getString("ErrorReporter.QuitButton"));
        final JPanel buttonBar = ButtonBarFactory.buildCloseBar(quitButton);
        frame.add(buttonBar, cc.xy(2, 4));

        frame.pack();
        WindowUtilities.centerWindow(frame);
        window.toFront();

        quitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The only way out of this method: quitting ends the process with status 1.
                System.exit(1);
            }
        });

        // The frame is shown later on the event thread, so the caller can go straight on into the
        // sleep loop below.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                frame.setVisible(true);
            }
        });

        // Keeps the calling thread here for good, and interrupts are swallowed, so code after the
        // call never runs; the process ends only through the quit button.
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (final InterruptedException ignored) {
            }
        }
    }

}
