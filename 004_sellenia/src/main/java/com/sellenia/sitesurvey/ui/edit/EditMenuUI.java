/*
 * Builds a menu titled by EditMenuAction that holds an undo item and then a redo item, both
 * sharing one command executor.
 */
package com.sellenia.sitesurvey.ui.edit;

import com.sellenia.sitesurvey.command.CommandExecutor;

import java.awt.Component;

import javax.swing.JMenu;

public class EditMenuUI {

    private JMenu editMenu;

    public EditMenuUI(CommandExecutor commandExecutor) {
        editMenu = new JMenu(new EditMenuAction());
        editMenu.add(new UndoAction(commandExecutor));
        editMenu.add(new RedoAction(commandExecutor));
    }

    public Component getMenu() {
        return editMenu;
    }

}
