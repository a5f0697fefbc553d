/*
 * Starts survey recording as an undoable command. execute starts the recorder and remembers the
 * recording's begin time, and undo interrupts the recording. redo restarts at the remembered time,
 * so redo relies on execute having run first.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;

public class StartSurveyCommand implements Command {
    private final SurveyRecorder surveyRecorder;
    private TimePoint startTime;

    public StartSurveyCommand(SurveyRecorder surveyRecorder) {
        this.surveyRecorder = surveyRecorder;
    }

    @Override
    public void execute() throws CommandException {
        surveyRecorder.start();
        startTime = surveyRecorder.getCurrentRecording().getBegin();
    }

    @Override
    public void redo() {
        surveyRecorder.start(startTime);
    }

    @Override
    public void undo() {
        surveyRecorder.interrupt();
    }

}
