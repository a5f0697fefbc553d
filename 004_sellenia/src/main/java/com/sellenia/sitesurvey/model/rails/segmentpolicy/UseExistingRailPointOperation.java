/*
 * Stands for a rail point that already lies on the new segment's line, so no model change is
 * needed. Running it returns that point, and its command only appends the point to the collector.
 * Distance ranking uses the point's current position.
 */
package com.sellenia.sitesurvey.model.rails.segmentpolicy;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.point.RailPointCollector;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "HE", justification = "proper hashCode is inherited")
public class UseExistingRailPointOperation extends AbstractRailSegmentOperation {

    private final RailPoint railPoint;

    public UseExistingRailPointOperation(RailPoint railPoint) {
        this.railPoint = railPoint;
    }
    
    @Override
    public double distanceTo(Position position) {
        return railPoint.getPosition().getPoint().distance(position.getPoint());
    }

    /**
     * Returns the wrapped point without touching the model.
     */
    @Override
    public RailPoint execute(RailModel model) {
        return railPoint;
    }
 
    @Override
    public Command createCommand(RailModel model, final RailPointCollector collector) {
        return new Command() {
            
            @Override
            public void execute() throws CommandException {
                // Adding the point to the collector places it in the chain of points that the
                // policy later joins with segments.
                collector.add(railPoint);
            }

            // Redo and undo do nothing: the model was never changed, and the collector is not
            // revisited.
            @Override
            public void redo() {
            }

            @Override
            public void undo() {
            }
        };
    }
    

    @Override
    public boolean equals(Object obj) {
        if(!super.equals(obj)) {
            return false;
        }
        // This cast relies on super.equals having returned true; after it, two operations are
        // equal when they wrap equal rail points.
        UseExistingRailPointOperation that = (UseExistingRailPointOperation) obj;
        return that.railPoint.equals(this.railPoint);
    }

    @Override
    public String toString() {
        return "UseExistingRailPointOperation<" + railPoint + ">";
    }
}
