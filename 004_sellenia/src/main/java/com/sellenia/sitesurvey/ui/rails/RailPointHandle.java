/*
 * Editing handle for one rail point of a rail model. Dragging goes through RailPointMoving, which
 * may snap the point to an open space and link it there, and deletion is returned as a command
 * rather than done at once. The handle can also find and remove the single segment it shares with
 * another handle. Two handles are equal when they wrap the same point of the same model.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.AndSpecification;
import com.sellenia.commons.specification.EqualsSpecification;
import com.sellenia.commons.specification.NotSpecification;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.position.EqualPositionSpecification;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.BaseCommand;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.command.EmptyCommand;
import com.sellenia.survey.model.map.Position;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RailPointHandle extends AbstractHandle {
    public final RailModel railModel;
    private final RailPoint railPoint;
    private final Transform transform;
    /**
     * Passed to every RailPointMoving as its snap distance, which is measured through the
     * transform.
     */
    private static final int SNAP_THRESHOLD = 5;

    /**
     * All three arguments are required; any null fails fast with IllegalArgumentException.
     */
    public RailPointHandle(RailModel railModel, RailPoint railPoint,
            Transform tranform) {
        if (railModel == null) {
            throw new IllegalArgumentException("railModel: null");
        }

        if (railPoint == null) {
            throw new IllegalArgumentException("railPoint: null");
        }

        if (tranform == null) {
            throw new IllegalArgumentException("tranform: null");
        }

        this.railModel = railModel;
        this.railPoint = railPoint;
        this.transform = tranform;
    }

	/**
	 * A new RailPointMoving is built per call, so nothing about the drag is kept between calls and
	 * each call decides from the current model state.
	 */
	@Override
    public void moveTo(Point<Double> point) {
	    RailPointMoving moving = new RailPointMoving(transform, railPoint, point, railModel, SNAP_THRESHOLD);
	    moving.move();
	}

	/**
	 * Valid when no other rail point in the model sits at an equal position: foo matches points
	 * that are not this one yet equal it in position, so any match makes the position invalid.
	 */
	@Override
    public boolean hasValidPosition() {

	    NotSpecification<RailPoint> notThisRailPoint = new NotSpecification<RailPoint>(new EqualsSpecification(railPoint));
        EqualPositionSpecification<RailPoint> bar = new EqualPositionSpecification<RailPoint>(railPoint.getPosition());
        AndSpecification<RailPoint> foo = new AndSpecification<RailPoint>(notThisRailPoint, bar);

        Iterator<RailPoint> result = railModel.findAllRailPoints(foo);
        return ! result.hasNext();
    }


    /**
     * The membership check makes executing the command a no-op when the point is already gone, for
     * example on a second execution.
     */
    @Override
    public Command delete() {
        return new BaseCommand() {
            @Override
            public void execute() throws CommandException {
                if (railModel.containsRailPoint(railPoint)) {
                    railModel.removeRailPoint(railPoint);
                }
            }
        };
    }

    @Override
    public Position getPosition() {
        return railPoint.getPosition();
    }

    public RailPoint getRailPoint() {
        return railPoint;
    }

    /**
     * Removes a segment only when exactly one segment joins the two points; with none or several
     * it returns an EmptyCommand.
     */
    public Command deleteCommonEdgeWith(RailPointHandle other) {
        Set<RailSegment> rp1Segments = findCommonSegmentsWith(other);
        if (rp1Segments.size() == 1) {
            final RailSegment segment = rp1Segments.iterator().next();
            return new AtomicOperationCommand(
                    new Runnable() {
                        @Override
                        public void run() {
                            railModel.removeRailSegment(segment);
                        }
                    });
        }
        else {
            return new EmptyCommand();
        }
    }

    /**
     * Example: if this point touches segments a and b and the other touches b and c, the result is
     * {b}.
     */
    public Set<RailSegment> findCommonSegmentsWith(RailPointHandle other) {
        return findCommonSegments(railPoint, other.railPoint);
    }

    /**
     * Intersection of the segments touching each point: retainAll keeps in the first set only what
     * the second also holds, and the returned set is a new one the caller may change.
     */
    private Set<RailSegment> findCommonSegments(RailPoint railPoint1, RailPoint railPoint2) {
        Set<RailSegment> rp1Segments = new HashSet<RailSegment>();
        for (RailSegment segment : Elements.of(railModel.findRailSegmentsByRailPoint(railPoint1))) {
            rp1Segments.add(segment);
        }

        Set<RailSegment> rp2Segments = new HashSet<RailSegment>();
        for (RailSegment segment : Elements.of(railModel.findRailSegmentsByRailPoint(railPoint2))) {
            rp2Segments.add(segment);
        }
        rp1Segments.retainAll(rp2Segments);
        return rp1Segments;
    }

    /**
     * Uses only the point, which stays consistent with equals because equal handles always have
     * equal points.
     */
    @Override
    public int hashCode() {
        return railPoint.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Exact class match, so a subclass instance never equals a plain RailPointHandle.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }

        RailPointHandle that = (RailPointHandle) obj;
        return that.railModel.equals(railModel) && that.railPoint.equals(railPoint);
    }

    @Override
    public String toString() {
        return "RailPointHandle<" + railPoint + ">";
    }
}
