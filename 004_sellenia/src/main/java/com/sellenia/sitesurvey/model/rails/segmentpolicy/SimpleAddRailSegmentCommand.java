/*
 * Adds one rail segment between two given points to the model and re-adds it on redo. Undo asks
 * the model to remove a new RailSegment built from the same two points in the same order.
 */
package com.sellenia.sitesurvey.model.rails.segmentpolicy;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;

public class SimpleAddRailSegmentCommand implements Command {

    private final RailModel model;
    private final RailPoint p1;
    private final RailPoint p2;
    
    public SimpleAddRailSegmentCommand(RailModel model, RailPoint p1, RailPoint p2) {
        this.model = model;
        this.p1 = p1;
        this.p2 = p2;
    }

    @Override
    public void execute() throws CommandException {
        addSegment();
    }

    private void addSegment() {
        model.addRailSegment(p1, p2);
    }

    @Override
    public void redo() {
        addSegment();
    }

    @Override
    public void undo() {
        // A new segment is built here; it equals the added one because RailSegment equality
        // compares both points in order.
        model.removeOnlyRailSegment(new RailSegment(p1, p2));
    }
}
