package com.sellenia.sitesurvey.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.service.survey.SurveyService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The surveys selected in the surveys table. Surveys no longer in the repository drop out of the
 * selection.
 */
public class SurveyTableSelection {

    private final SurveyService surveyService;
    private final SurveyRepository surveyRepository;
    private final UpdateSupport updateSupport = new UpdateSupport();
    private List<Survey> selection = Collections.emptyList();

    public SurveyTableSelection(SurveyService surveyService, SurveyRepository surveyRepository) {
        this.surveyService = surveyService;
        this.surveyRepository = surveyRepository;
    }

    public void select(List<Survey> surveys) {
        selection = new ArrayList<Survey>(surveys);
        updateSupport.stateUpdated();
    }

    public List<Survey> getSelection() {
        List<Survey> result = new ArrayList<Survey>();
        for (Survey each : selection) {
            if (surveyRepository.contains(each)) {
                result.add(each);
            }
        }
        return result;
    }

    /**
     * Deletes the selected surveys from the project and empties the selection.
     */
    public void deleteSelectedSurveys() {
        List<Survey> surveys = getSelection();
        selection = Collections.emptyList();
        if (!surveys.isEmpty()) {
            surveyService.deleteSurveys(surveys);
        }
        updateSupport.stateUpdated();
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }
}
