/*
 * Creates DefaultSurveyInspector instances wired to the repository, so removing the survey an
 * inspector is showing clears that inspector.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.repository.BaseRepositoryListener;

public class SurveyInspectorFactory {
    private final SurveyRepository surveyRepository;
    private final MapPresentationModel mapPresentationModel;
    private final SurveyVisibilityModel surveyVisibilityModel;

    public SurveyInspectorFactory(SurveyRepository surveyRepository,
                                  MapPresentationModel mapPresentationModel,
                                  SurveyVisibilityModel surveyVisibilityModel) {
        this.surveyRepository = surveyRepository;
        this.mapPresentationModel = mapPresentationModel;
        this.surveyVisibilityModel = surveyVisibilityModel;
    }

    public SurveyInspector create() {
        SurveyInspector inspector = new DefaultSurveyInspector(surveyRepository, mapPresentationModel,
                                                               surveyVisibilityModel);
        // Each create call adds its own repository listener, which is never removed and keeps the
        // inspector reachable.
        surveyRepository.addListener(new BaseRepositoryListener<Survey>() {
            @Override
            public void elementRemoved(Survey removedElement) {
                // Compares with the removed survey's equals, so an inspector with no selected
                // survey is left alone.
                if (removedElement.equals(inspector.selectedSurvey())) {
                    inspector.clear();
                }
            }
        });
        return inspector;
    }
}
