/*
 * Undoable command that adds a route point at a fixed position to the active recording. It
 * remembers the created point so that undo can remove it and redo can re-add the position with the
 * original timestamp.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

public class AddRoutePointCommand implements Command {

    private final SurveyRecorder surveyRecorder;
    private final Position position;
    private RoutePoint addedRoutePoint;

    public AddRoutePointCommand(SurveyRecorder surveyRecorder, Position position) {
        this.surveyRecorder = surveyRecorder;
        this.position = position;
    }

    @Override
    public void execute() throws CommandException {
        surveyRecorder.add(position);
        // Captures the point that was just added; redo and undo both depend on it, so execute must
        // run before either of them.
        addedRoutePoint = surveyRecorder.getRecordingBuilder().getLatestRoutePoint();
    }

    @Override
    public void redo() {
        surveyRecorder.add(position, addedRoutePoint.getTimestamp());
    }

    @Override
    public void undo() {
        surveyRecorder.getRecordingBuilder().removeRoutePoint(addedRoutePoint);
    }

}
