/*
 * Editable handle for one reference point of a map's projection, identified by its slot index
 * rather than by the point itself. Every read goes through the map's current projection. Moving
 * and deleting both build a new projection with the slot at that index replaced and wrap it in a
 * SetProjectionCommand. Moving executes the command at once, while deleting returns it for the
 * caller to run. Equality depends only on map and index.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.service.map.SetProjectionCommand;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.NullReferencePoint;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.model.map.Projection;
import com.sellenia.survey.model.map.ReferencePoint;

public class ReferencePointHandle extends AbstractHandle {

    private final Map map;
    /**
     * Position in the projection's reference point list; the point itself is looked up again from
     * the map on each access.
     */
    private final int referencePointIndex;
    private final MapRepository mapRepository;
    private final SurveyRepository surveyRepository;

    public ReferencePointHandle(int referencePointIndex, Map map,
                                MapRepository mapRepository,
                                SurveyRepository surveyRepository) {
        this.referencePointIndex = referencePointIndex;
        this.map = map;
        this.mapRepository = mapRepository;
        this.surveyRepository = surveyRepository;
    }

    @Override
    public Command delete() {
        Projection projection = map.getProjection();
        Projection newProjection =
                projection.replaceReferencePointAt(referencePointIndex, NullReferencePoint.INSTANCE);
        return new SetProjectionCommand(this.map, newProjection, mapRepository, surveyRepository);
    }

    @Override
    public void moveTo(Point<Double> point) {
        Projection projection = this.map.getProjection();
        // Keeps the existing GPS coordinate and swaps in only the new map point.
        ReferencePoint newReferencePoint =
                new ReferencePoint(point, projection.getReferencePointAt(referencePointIndex).getGpsPoint());
        Projection newProjection =
                projection.replaceReferencePointAt(referencePointIndex, newReferencePoint);
        SetProjectionCommand command =
                new SetProjectionCommand(map, newProjection, mapRepository, surveyRepository);
        try {
            // Run directly rather than through a command executor; a CommandException is rethrown
            // unchecked.
            command.execute();
        } catch (CommandException ignored) {
            throw new RuntimeException(ignored);
        }
    }

    @Override
    public Position getPosition() {
        return map.createPosition(getReferencePoint().getMapPoint());
    }

    /**
     * Read from the map's current projection each time, so it reflects edits made after the handle
     * was created.
     */
    public ReferencePoint getReferencePoint() {
        return map.getProjection().getReferencePointAt(referencePointIndex);
    }

    public Map getMap() {
        return map;
    }

    public int getReferencePointIndex() {
        return referencePointIndex;
    }

    @Override
    public int hashCode() {
        // XOR of index and map hash, consistent with equals comparing exactly those two fields.
        return this.referencePointIndex ^ this.map.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance is never equal to this one.
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        ReferencePointHandle that = (ReferencePointHandle) obj;
        return that.map.equals(this.map) &&
                that.referencePointIndex == this.referencePointIndex;
    }
}
