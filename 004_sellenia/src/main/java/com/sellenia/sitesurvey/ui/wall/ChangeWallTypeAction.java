/*
 * A Swing action that sets one wall type on every segment in a given list. The change runs through
 * the command executor as a single command, and any CommandException is reported rather than
 * thrown.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.survey.command.CommandException;
import com.sellenia.ui.util.ErrorReporter;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class ChangeWallTypeAction extends AbstractAction {

    private final List<WallSegment> selectedSegments;
    private final WallType wallType;
    private final CommandExecutor commandExecutor;
    
    public ChangeWallTypeAction(List<WallSegment> selectedSegments, WallType wallType, CommandExecutor commandExecutor) {
        // The wall type's display name becomes the action name, which the popup menu reads back as
        // the item label.
        super(wallType.getDisplayName());
        this.selectedSegments = selectedSegments;
        this.wallType = wallType;
        this.commandExecutor = commandExecutor;
    } 

    public void actionPerformed(ActionEvent e) {
        // The loop is deferred into a Runnable so that the executor, not this action, decides when
        // it runs; the stored list reference is read at that moment, not copied at construction.
        Runnable runnable = new Runnable() {
            public void run() {
                for (WallSegment segment : selectedSegments) {
                    segment.setWallType(wallType);
                }
            }
        };
        try {
            commandExecutor.execute(new AtomicOperationCommand(runnable));
        } catch (CommandException ex) {
            ErrorReporter.INSTANCE.report(ex);
        }
    }

}
