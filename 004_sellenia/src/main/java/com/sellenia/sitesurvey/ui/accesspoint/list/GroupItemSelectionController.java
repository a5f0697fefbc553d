package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.Group;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Ties a toggle button to whether one item is a member of a group: pressing the button adds the
 * item to the group or removes it (as one undoable command), and changes of the group update the
 * button.
 */
public class GroupItemSelectionController<T> {

    private final Group<T> group;
    private final T item;
    private final AbstractButton button;
    private final CommandExecutor executor;

    private final UpdateListener groupListener = new UpdateListener() {
        public void stateUpdated() {
            updateButtonFromGroup();
        }
    };

    private final ActionListener buttonListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            updateGroupFromButton();
        }
    };

    public GroupItemSelectionController(Group<T> group, T item, AbstractButton button, CommandExecutor executor) {
        this.group = group;
        this.item = item;
        this.button = button;
        this.executor = executor;
        updateButtonFromGroup();
        group.addUpdateListener(groupListener);
        button.addActionListener(buttonListener);
    }

    public JComponent getComponent() {
        return button;
    }

    /**
     * Stops following the group; the button is left as it is.
     */
    public void dispose() {
        group.removeUpdateListener(groupListener);
        button.removeActionListener(buttonListener);
    }

    private void updateButtonFromGroup() {
        boolean member = group.contains(item);
        if (button.isSelected() != member) {
            button.setSelected(member);
        }
    }

    private void updateGroupFromButton() {
        final boolean select = button.isSelected();
        if (select == group.contains(item)) {
            return;
        }
        executor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
            public void run() {
                if (select) {
                    group.add(item);
                } else {
                    group.remove(item);
                }
            }
        }));
        // A refused command leaves the group unchanged; the button follows the group.
        updateButtonFromGroup();
    }
}
