/*
 * A file chooser that asks before approving an existing file and records the answer, which callers
 * read from isOverWriteAllowed after the dialog closes.
 */
package com.sellenia.ui.swing.filechooser;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class JFileChooserWithOverWriteCheck extends JFileChooser
{
    private final Component parent;
    private boolean overWriteAllowed = false;

    public JFileChooserWithOverWriteCheck(Component parent)
    {
        this.parent = parent;
    }

    @Override
    public void approveSelection()
    {
        if(getSelectedFile().exists()) {
            // The message is formatted with the selected file, and yes, no and cancel are offered.
            int option = JOptionPane.showConfirmDialog(parent,
                    MessageFormat.format(Messages.getString("JFileChooserWithOverWriteCheck.QuestionMessage"), getSelectedFile()),
                    Messages.getString("JFileChooserWithOverWriteCheck.DialogTitle"),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            // No keeps the chooser open; closing the question dialog counts as cancel.
            if(option == JOptionPane.NO_OPTION) {
                return; // Select other file
            } else if(option == JOptionPane.YES_OPTION) {
                overWriteAllowed = true; // Overwriting is OK
            } else {
                overWriteAllowed = false; // Cancelled, the selection is approved without overwriting
            }
        }
        // Closes the chooser with an approved result on every path except No.
        super.approveSelection();
    }

    public boolean isOverWriteAllowed()
    {
        return overWriteAllowed;
    }
}
