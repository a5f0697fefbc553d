/*
 * Converts map points into positions through the map presentation model and passes them to the
 * survey recorder. Adding a point starts recording when the recorder is idle. Stopping either
 * interrupts a recording that has no route edges or ends it through the command executor.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

import org.apache.log4j.Logger;

public class SimpleSurveyRouteBehavior implements SurveyRouteBehavior {
    private static final Logger LOGGER = Logger.getLogger(SimpleSurveyRouteBehavior.class);

    private final SurveyRecorder recorder;
    private final MapPresentationModel mapPresentationModel;
    private final CommandExecutor commandExecutor;

    public SimpleSurveyRouteBehavior(
            SurveyRecorder recorder,
            MapPresentationModel mapPresentationModel,
            CommandExecutor commandExecutor) {
        this.recorder = recorder;
        this.mapPresentationModel = mapPresentationModel;
        this.commandExecutor = commandExecutor;
    }

    @Override
    public void addRoutePoint(Point<Double> point) {
        // The first point added while the recorder is idle starts a new recording, so callers need
        // no separate start call.
        Position position = mapPresentationModel.createPosition(point);
        if (!recorder.isRecording()) {
            recorder.start();
        }
        recorder.add(position);
    }

    @Override
    public void stopSurveyRecording() {
        if (!recorder.isRecording()) {
            return;
        }

        // A recording without route edges is interrupted instead of stopped, and no command is run
        // for it.
        if (!recorder.hasRouteEdges()) {
            recorder.interrupt();
            return;
        }

        // The stop call is wrapped in a command and handed to the executor. If execution fails,
        // the exception is logged and the method returns normally.
        AtomicOperationCommand command = new AtomicOperationCommand(new Runnable() {
            @Override
            public void run() {
                recorder.stop();
            }
        });

        try {
            commandExecutor.execute(command);
        } catch (CommandException e) {
            LOGGER.warn("Exception while ending survey", e);
        }
    }

    @Override
    public void updateRoutePointCandidate(Point<Double> point) {
        // Passes the tentative next point to the recorder without starting a recording or adding
        // the point to the route.
        recorder.updateRoutePointCandidate(mapPresentationModel.createPosition(point));
    }

}
