/*
 * Drives a rename. rename stores the axis and shows the view, and each text change comes back
 * through outputChanged. OK is enabled only for a non-empty name that differs from the current
 * one. ok sets the name through the command executor and then hides the view. While no view is
 * set, every callback does nothing.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;

public class DefaultAlignmentRenameAxisController implements CommandDialogDelegate, AlignmentAxisRenameController {

    private final CommandExecutor commandExecutor;
    private RenameView<AlignmentAxis, String> view;
    private AlignmentAxis alignmentAxis;

    public DefaultAlignmentRenameAxisController(CommandExecutor commandExecutor) {
        this.commandExecutor = commandExecutor;
    }

    @Override
    public void setView(RenameView<AlignmentAxis, String> view) {
        // Setting the view also registers this controller as its delegate, and BaseRenameView
        // keeps only the first delegate it receives.
        this.view = view;
        this.view.setDelegate(this);
    }

    @Override
    public void rename(AlignmentAxis alignmentAxis) {
        // The axis is stored even when no view is set, so verify and the command always refer to
        // the last axis passed in.
        this.alignmentAxis = alignmentAxis;
        if (view != null) {
            view.show(alignmentAxis);
        }
    }

    protected boolean verify(String output) {
        // For a current name "Axis1": "" gives false, "Axis1" gives false, "axis1" gives true (the
        // comparison is case-sensitive).
        return !output.isEmpty() && !output.equals(alignmentAxis.getName());
    }

    private void performCommand() {
        if (view == null) {
            return;
        }
        commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {

            @Override
            public void run() {
                // The new name is read from the view inside the command, wrapped as one atomic
                // operation.
                alignmentAxis.setName(view.getOutput());
            }
        }));
    }

    @Override
    public void outputChanged() {
        if (view == null) {
            return;
        }
        view.setOkEnabled(verify(view.getOutput()));
    }

    @Override
    public void ok() {
        if (view == null) {
            return;
        }
        performCommand();
        // The view is hidden after the command has been handed to the executor, and exceptions
        // from it are ignored there.
        view.hide();
    }

    @Override
    public void cancel() {
        if (view == null) {
            return;
        }
        view.hide();
    }
}
