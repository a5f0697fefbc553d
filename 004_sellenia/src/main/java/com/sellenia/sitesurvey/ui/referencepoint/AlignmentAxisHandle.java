/*
 * Ties one alignment axis to one map so the handle system can move, locate and delete the axis's
 * position on that map. Moves are written straight to the axis. Deletion is deferred into a
 * command that asks the alignment axis model to remove the position when it executes. Equality and
 * hashing depend only on the map and the axis, so two handles made for the same pair count as one.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

/**
 * A model object that describes the location of an AlignmentAxis on the current map.
 */
public class AlignmentAxisHandle extends AbstractHandle {

    private final Map map;
    private final AlignmentAxis alignmentAxis;
    private final AlignmentAxisModel alignmentAxisModel;

    public AlignmentAxisHandle(Map map, AlignmentAxis alignmentAxis,
        AlignmentAxisModel alignmentAxisModel) {
        this.map = map;
        this.alignmentAxis = alignmentAxis;
        this.alignmentAxisModel = alignmentAxisModel;
    }

    public Command delete() {
        return new Command() {

            public void execute() throws CommandException {
                AlignmentAxisHandle.this.alignmentAxisModel.removePositionOnMap(
                    AlignmentAxisHandle.this.alignmentAxis,
                    AlignmentAxisHandle.this.map);
            }

            public void redo() {
            }

            public void undo() {
            }
        };
    }

    public void moveTo(Point<Double> point) {
        // The point becomes a position through this handle's map, which is what ties the new
        // position to that map.
        this.alignmentAxis.setPosition(this.map.createPosition(point));
    }

    public Position getPosition() {
        return this.alignmentAxis.getPositionForMap(this.map);
    }

    public AlignmentAxis getAlignmentAxis() {
        return this.alignmentAxis;
    }

    @Override
    public int hashCode() {
        // The XOR of the two hashes stays consistent with equals, which compares exactly these two
        // fields.
        return this.map.hashCode() ^ this.alignmentAxis.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a plain handle.
        if (obj.getClass() != getClass()) {
            return false;
        }
        AlignmentAxisHandle that = (AlignmentAxisHandle) obj;
        return that.map.equals(this.map)
            && that.alignmentAxis.equals(this.alignmentAxis);
    }
}
