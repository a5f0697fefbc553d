/*
 * Splits an existing rail segment at a given position by replacing it with two segments that meet
 * at a new rail point there. The command creates that point on execute and records it in the
 * caller's collector. Undo removes both halves and the new point, then restores the original
 * segment. Distance ranking uses the split position, which lets the policy order splits along the
 * new line.
 */
package com.sellenia.sitesurvey.model.rails.segmentpolicy;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "HE", justification = "proper hashCode is inherited")
public class SplitRailSegmentOperation extends AbstractRailSegmentOperation {

    private final RailSegment railSegment;
    private final Position position;
    
    public SplitRailSegmentOperation(RailSegment railSegment, Position position) {
        this.railSegment = railSegment;
        this.position = position;
    }

    @Override
    public double distanceTo(Position position) {
        return this.position.getPoint().distance(position.getPoint());
    }

    /**
     * Runs the command once with its own collector and returns the point it collected; the command
     * is not kept, so this path cannot be undone.
     */
    @Override
    public RailPoint execute(RailModel model) {
        RailPointCollector collector = new RailPointCollector();
        try {
            createCommand(model, collector).execute();
        } catch (CommandException e) {
            throw new RuntimeException(e);
        }
        return collector.lastRailPoint();

    }

    @Override
    public Command createCommand(final RailModel railModel, final RailPointCollector collector) {
        return new Command() {
            private RailPoint railPointAtSplitPosition;

            @Override
            public void execute() throws CommandException {
                // The point is created only on execute, and redo reuses it, so undo followed by
                // redo brings back the same point object.
                railPointAtSplitPosition = new RailPoint(position);
                doSplit();
            }
            
            private void doSplit() {
                railModel.removeOnlyRailSegment(railSegment);
                railModel.addRailSegment(railSegment.getP1(), railPointAtSplitPosition);
                railModel.addRailSegment(railPointAtSplitPosition, railSegment.getP2());
                // The point is added to the collector on every execute and every redo.
                collector.add(railPointAtSplitPosition);
            }

            @Override
            public void redo() {
                doSplit();
            }

            @Override
            public void undo() {
                // The halves are removed in the reverse of their adding order. The split point is
                // removed only if the model still holds it, and then the original segment object
                // is added back.
                railModel.removeOnlyRailSegment(new RailSegment(railPointAtSplitPosition, railSegment.getP2()));
                railModel.removeOnlyRailSegment(new RailSegment(railSegment.getP1(), railPointAtSplitPosition));
                if(railModel.containsRailPoint(railPointAtSplitPosition)) {
                    railModel.removeRailPoint(railPointAtSplitPosition);
                }
                railModel.addRailSegment(railSegment);
            }
        };
    }

    @Override
    public boolean equals(Object obj) {
        if(!super.equals(obj)) {
            return false;
        }
        // This cast relies on super.equals having returned true.
        SplitRailSegmentOperation that = (SplitRailSegmentOperation) obj;
        return that.railSegment.equals(this.railSegment) && that.position.equals(this.position);
    }
    
}
