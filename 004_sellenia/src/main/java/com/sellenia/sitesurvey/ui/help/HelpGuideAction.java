/*
 * Menu action that opens a guide document in the desktop's default application. The action's name,
 * short and long description all use the same text. It shows a specific error when the file is
 * missing and a generic message when the desktop cannot open it.
 */
package com.sellenia.sitesurvey.ui.help;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class HelpGuideAction extends AbstractAction {

    private static final long serialVersionUID = 3740954198136264586L;

    private final String fileName;

    public HelpGuideAction(String desc, String fileName) {
        super(desc);
        putValue(SHORT_DESCRIPTION, desc);
        putValue(LONG_DESCRIPTION, desc);
        this.fileName = fileName;
    }

    public void actionPerformed(ActionEvent e) {
        openPdf();
    }

    /**
     * Existence is checked at click time, not at construction, so a file added later still opens.
     */
    private void openPdf() {
        File file = new File(fileName);
        if (!file.exists()) {
            String message = MessageFormat.format(Messages.getString("HelpGuideAction.FileNotFoundMessage"), fileName); //$NON-NLS-1$
            String title = Messages.getString("HelpGuideAction.FileNotFoundTitle"); //$NON-NLS-1$
            // A null parent centres the error dialog on the screen.
            JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            Desktop.getDesktop().open(file);
        } catch (IOException e) {
            String message = MessageFormat.format(Messages.getString("HelpGuideAction.FileOpenFailedMessage"), fileName); //$NON-NLS-1$
            // No title or message type is given, so the default title and information style are
            // used.
            JOptionPane.showMessageDialog(null, message);
        }

    }
}
