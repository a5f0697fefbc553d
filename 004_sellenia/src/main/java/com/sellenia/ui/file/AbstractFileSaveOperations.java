/*
 * Shared Swing behaviour for save operations: overwrite is confirmed without asking, and errors
 * appear in a modal dialog with the controller's message before the machine hears errorReported.
 * invokeAndWait lets subclasses run dialog code on the dispatch thread while the machine's thread
 * waits.
 */
package com.sellenia.ui.file;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class AbstractFileSaveOperations implements FileSaveOperations {

    private final FileWriteController controller;
    private final Component parent;

    protected AbstractFileSaveOperations(Component parent,
                                         FileWriteController controller) {
        this.parent = parent;
        this.controller = controller;
    }

    @Override
    public void confirmOverwrite(FileSaveEventContext machine) {
        machine.overwriteConfirmed();
    }

    @Override
    public void reportError(final FileSaveEventContext machine) {
        invokeAndWait(new Runnable() {

            @Override
            public void run() {
                final String title = Messages.getString("AbstractFileSaveOperations.errorDialogTitle");
                JOptionPane.showMessageDialog(parent,
                                              controller.getErrorMessage(), // Message
                                              title, // Title
                                              JOptionPane.ERROR_MESSAGE);
                // Called inside the runnable, so the machine learns of the report on the dispatch
                // thread before invokeAndWait returns.
                machine.errorReported();
            }
        });
    }

    @Override
    public abstract void selectFile(FileSaveEventContext machine);

    protected void invokeAndWait(Runnable runnable) {
        // SwingUtilities.invokeAndWait throws when called from the dispatch thread itself, so that
        // case runs the task directly.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        }
        else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            }
            catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
