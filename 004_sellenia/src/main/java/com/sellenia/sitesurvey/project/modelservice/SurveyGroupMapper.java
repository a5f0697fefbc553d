/*
 * Registers a training group and a testing group with the model service, then links every
 * repository survey to the group or groups that its flags select. mapSurveyGroupAssociations adds
 * both groups before the loop, so each association refers to a group that has already been added.
 * A survey flagged as both training and testing data gets two associations, and a survey with
 * neither flag gets none.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.modelservice.SurveyGroup;
import com.sellenia.modelservice.SurveyGroupAssociation;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;

import java.util.Iterator;

public class SurveyGroupMapper {

    private final SurveyRepository surveyRepository;
    private final EsxModelService modelService;

    /**
     * Testing is group 1 and training is group 0; the group constructors and the associations use
     * these same constants.
     */
    public final static int TESTING_GROUP_ID = 1;
    public final static long TRAINING_GROUP_ID = 0;

    public SurveyGroupMapper(SurveyRepository surveyRepository, EsxModelService modelService) {
        this.modelService = modelService;
        this.surveyRepository = surveyRepository;
    }

    public void mapSurveyGroupAssociations() {
        modelService.addSurveyGroup(createTrainingGroup());
        modelService.addSurveyGroup(createTestingGroup());

        Iterator<Survey> domainSurveyIter = surveyRepository.findAll();
        while (domainSurveyIter.hasNext()) {
            mapSurveyGroupAssociations(domainSurveyIter.next());
        }
    }

    private void mapSurveyGroupAssociations(Survey survey) {
        if (survey.isTrainingData()) {
            SurveyGroupAssociation association = createTrainingAssociation(survey);
            modelService.addSurveyGroupAssociation(association);
        }
        if (survey.isTestingData()) {
            SurveyGroupAssociation association = createTestingAssociation(survey);
            modelService.addSurveyGroupAssociation(association);
        }
    }

    private SurveyGroup createTestingGroup() {
        // The two boolean arguments are set in opposite ways for the testing and training groups.
        return new SurveyGroup(TESTING_GROUP_ID, "Testing data", false, true);
    }

    private SurveyGroup createTrainingGroup() {
        return new SurveyGroup(TRAINING_GROUP_ID, "Training data", true, false);
    }

    private SurveyGroupAssociation createTestingAssociation(Survey survey) {
        return new SurveyGroupAssociation(createId(survey), TESTING_GROUP_ID);
    }

    private SurveyGroupAssociation createTrainingAssociation(Survey survey) {
        return new SurveyGroupAssociation(createId(survey), TRAINING_GROUP_ID);
    }

    /**
     * The association stores the survey's own id, the same id SurveyMapper gives the model survey.
     */
    private long createId(Survey survey) {
        return survey.getId().toLong();
    }

}
