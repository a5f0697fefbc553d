package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.specification.Specification;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.esx.store.BinaryStore;

public class LazyModelService extends EsxModelService {
    public LazyModelService(SiteSurveyDomain domain, ConversionFunctionProvider conversionFunctionProvider, Specification<Survey> surveySpecification, BinaryStore binaryStore, IdManager<AccessPointMeasurement> idManager) {
    }
}
