/*
 * Turns map points into route commands and ends survey recordings. addRoutePoint converts a screen
 * point to a map position through the presentation model. If the recorder is idle, it runs one
 * composite that starts the survey and adds that first point; otherwise it runs a single add-point
 * command. Each command it runs is kept in partialCommands. stopSurveyRecording later uses that
 * list inside an atomic operation: it interrupts a recording that has no route edges, and
 * otherwise hands the list to the executor to forget, clears it and stops the recorder.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.command.CompositeCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** This class represents the basic default behavior for managing the survey route
 * 
 */
public class DefaultSurveyRouteBehavior implements SurveyRouteBehavior {

    private final SurveyRecorder surveyRecorder;
    private final MapPresentationModel mapPresentationModel;
    private final CommandExecutor commandExecutor;
    /**
     * Commands run through the executor for the recording in progress. The list is emptied only
     * when stopSurveyRecording stops a recording that has edges; interrupting a recording leaves
     * it as it is.
     */
    List<Command> partialCommands;

    public DefaultSurveyRouteBehavior(SurveyRecorder surveyRecorder,
        MapPresentationModel mapPresentationModel,
        CommandExecutor commandExecutor) {
        this.surveyRecorder = surveyRecorder;
        this.mapPresentationModel = mapPresentationModel;
        this.commandExecutor = commandExecutor;
        this.partialCommands = new ArrayList<Command>();
    }

    @Override
    public void addRoutePoint(Point<Double> point) {
        if(!surveyRecorder.isRecording()) {
            StartSurveyCommand startSurveyCommand = new StartSurveyCommand(
                surveyRecorder);
            AddRoutePointCommand addStartPointCommand = new AddRoutePointCommand(
                surveyRecorder, mapPresentationModel.createPosition(point));
            // Starting the survey and adding its first point reach the executor as one command, so
            // a failure removes a single entry from partialCommands.
            CompositeCommand start = new CompositeCommand(Arrays
                .asList(startSurveyCommand, addStartPointCommand));
            // The command is listed before it is executed, and is taken off the list again if
            // execution throws.
            partialCommands.add(start);
            try {
                commandExecutor.execute(start);
            } catch (CommandException e) {
                partialCommands.remove(start);
                // CommandException is wrapped in an unchecked exception because addRoutePoint
                // declares no checked exceptions. The failed command has already been taken off
                // the list at this point.
                throw new IllegalStateException(e);
            }
        } else {
            AddRoutePointCommand addRoutePointCommand = new AddRoutePointCommand(
                surveyRecorder, mapPresentationModel.createPosition(point));
            partialCommands.add(addRoutePointCommand);
            try {
                commandExecutor.execute(addRoutePointCommand);
            } catch (CommandException e) {
                partialCommands.remove(addRoutePointCommand);
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void updateRoutePointCandidate(Point<Double> point) {
        // The candidate point is passed straight to the recorder, not run as a command, so it is
        // never added to partialCommands.
        surveyRecorder.updateRoutePointCandidate(mapPresentationModel
            .createPosition(point));
    }

    @Override
    public void stopSurveyRecording() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                if (surveyRecorder.isRecording()) {
                    // A recording with no route edges is interrupted rather than stopped, and the
                    // executor is not asked to forget anything.
                    if (!surveyRecorder.hasRouteEdges()) {
                        surveyRecorder.interrupt();
                    } else {
                        // Each command this behaviour ran for the recording is handed to the
                        // executor to forget. The list is then cleared, so the next recording
                        // starts with none.
                        commandExecutor.forgetCommands(partialCommands);
                        partialCommands.clear();
                        surveyRecorder.stop();
                    }
                }
            }
        };

        // The check and the stop run as one AtomicOperationCommand. executeIgnoringException means
        // any failure inside it does not reach the caller.
        commandExecutor.executeIgnoringException(new AtomicOperationCommand(
            runnable));
    }

}
