/*
 * Turns a site-survey domain and its binary store into a ModelService through a full
 * DomainToModelServiceMapper. Measurements are filtered by a specification taken from the domain's
 * own access point group, and the conversion provider given at construction is passed to the
 * mapper with them. Each create call builds a new mapper with fresh IdManager instances and a new
 * AdjustableGranularityPolicy, so id state is not shared between calls.
 */
package com.sellenia.survey.modelservice;

import com.sellenia.commons.specification.Specification;
import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.project.modelservice.DomainToModelServiceMapper;
import com.sellenia.survey.esx.store.BinaryStore;

public class PositioningModelServiceFactory {

    private final ConversionFunctionProvider conversionFunctionProvider;

    public PositioningModelServiceFactory(ConversionFunctionProvider conversionFunctionProvider) {
        this.conversionFunctionProvider = conversionFunctionProvider;
    }

    public ModelService create(BinaryStore binaryStore, SiteSurveyDomain domain) {
        Specification<AccessPointMeasurement> measurementSpecification = domain.getMyAccessPointsGroup()
            .createAccessPointMeasurementSpecification();
        // The literal true flags here and in map are passed straight through; their meaning is set
        // by DomainToModelServiceMapper.
        DomainToModelServiceMapper mapper = DomainToModelServiceMapper.createFullModelServiceMapper(conversionFunctionProvider,
                                                                                                    measurementSpecification,
                                                                                                    new AdjustableGranularityPolicy(),
                                                                                                    true,
                                                                                                    new IdManager<>(),
                                                                                                    new IdManager<>());
        return mapper.map(domain, true, binaryStore);
    }

}
