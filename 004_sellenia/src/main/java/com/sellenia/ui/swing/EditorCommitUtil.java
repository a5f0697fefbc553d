/*
 * Pushes text typed into a focused JFormattedTextField into its value, so code that reads the
 * value sees the latest edit.
 */
package com.sellenia.ui.swing;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.text.ParseException;

import javax.swing.JFormattedTextField;

import org.apache.log4j.Logger;

public class EditorCommitUtil
{
    private static final Logger LOGGER = Logger.getLogger(EditorCommitUtil.class);

    public static void commitTextFieldEdits()
    {
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        commitEditsInComponent(focusManager.getFocusOwner());
        // The permanent owner is also tried because it stays on the text field while focus is
        // temporarily elsewhere, such as on an open menu; the same field may then be committed
        // twice.
        commitEditsInComponent(focusManager.getPermanentFocusOwner());
    }

    private static void commitEditsInComponent(Component focusedComponent)
    {
        if(focusedComponent instanceof JFormattedTextField) {
            JFormattedTextField textField = (JFormattedTextField)focusedComponent;
            // try to commit changes
            try {
                textField.commitEdit();
            } catch (ParseException e) {
                // an edit that cannot be parsed is left uncommitted
                LOGGER.debug("error in commiting edit", e);
            }
        }
    }
}
