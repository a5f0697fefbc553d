/*
 * Wraps a reset of measurement groups as an undoable command. Execute builds a
 * MeasurementGroupResetOperation from the service's grouping logic factory, composite access point
 * repository and my-access-points group. It runs the operation through AtomicOperation and keeps
 * the resulting Undoable.
 */
package com.sellenia.sitesurvey.service.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.grouping.MeasurementGroupResetOperation;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;

public class ResetMeasurementGroupsCommand implements Command {

    /**
     * Set only by execute, so undo or redo before execute throws NullPointerException.
     */
    private Undoable undoable;
    private final AccessPointService accessPointService;

    public ResetMeasurementGroupsCommand(AccessPointService accessPointService) {
        this.accessPointService = accessPointService;
    }

    @Override
    public void execute() throws CommandException {
        MeasurementGroupResetOperation resetOperation =
                new MeasurementGroupResetOperation(accessPointService.getGroupingLogicFactory(),
                        accessPointService.getCompositeAccessPointRepository(),
                        accessPointService.getMyAccessPointsGroup());
        AtomicOperation op = AtomicOperation.execute(resetOperation);
        undoable = op.asUndoable();
    }

    @Override
    public void undo() {
        undoable.undo();
    }

    @Override
    public void redo() {
        undoable.redo();
    }

}
