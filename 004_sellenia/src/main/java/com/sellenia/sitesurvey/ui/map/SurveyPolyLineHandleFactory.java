/*
 * Produces editing handles for a survey's polyline by wrapping the survey and the command executor
 * in a SurveyPolyLineHandleCandidate and returning its handles.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.survey.SurveyPolyLineHandleCandidate;

import java.util.Iterator;

public class SurveyPolyLineHandleFactory implements HandleFactory<Survey> {

    private final CommandExecutor commandExecutor;

    public SurveyPolyLineHandleFactory(CommandExecutor commandExecutor) {
        this.commandExecutor = commandExecutor;
    }

    @Override
    public Iterator<Handle> create(Survey element) {
        // Each call builds a fresh candidate; nothing is kept between calls.
        SurveyPolyLineHandleCandidate candidate = new SurveyPolyLineHandleCandidate(element, commandExecutor);
        return candidate.createHandles();
    }

}
