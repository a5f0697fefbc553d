/*
 * Builds domain surveys from a ModelService and adds each to the survey repository. Survey ids are
 * first sorted into training and test sets by way of group flags and group associations. The
 * sub-mappers then fill their lookups in dependency order. Finally, each survey gets a recording
 * assembled from its scannings, its route and the binary store.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.domainlanguage.time.TimeInterval;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.Survey;
import com.sellenia.modelservice.SurveyGroup;
import com.sellenia.modelservice.SurveyGroupAssociation;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.BinaryFileRecording;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.MapRepository;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SurveyMapper {
    private final SurveyRepository surveyRepository;

    private SurveyFactory surveyFactory;

    private MeasurementsMapper measurementsMapper;
    private ScanningMapper scanningMapper;
    private RouteMapper routesMapper;
    private AccessPointMeasurementMapper accessPointMeasurementsMapper;
    private BinaryStore store;

    /**
     * Uses an empty CardMap when the caller supplies none.
     */
    public SurveyMapper(SurveyRepository surveyRepository, MapRepository mapRepository, BinaryStore store) {
        this(surveyRepository, mapRepository, createCardMap(), store);
    }

    private static CardMap createCardMap() {
        return new CardMap(new HashMap<>());
    }

    /**
     * measurementsMapper shares the same AccessPointMeasurementMapper instance, and the scanning
     * factory reads from measurementsMapper, so their map() calls must run in the order used in
     * map().
     */
    public SurveyMapper(SurveyRepository surveyRepository, MapRepository mapRepository, CardMap cardMap, BinaryStore store) {
        this.surveyRepository = surveyRepository;
        this.accessPointMeasurementsMapper = new AccessPointMeasurementMapper();

        measurementsMapper = new MeasurementsMapper(accessPointMeasurementsMapper);
        routesMapper = new RouteMapper(mapRepository);
        scanningMapper = new ScanningMapper(new ScanningFactory(measurementsMapper, cardMap));
        surveyFactory = new SurveyFactory();
        this.store = store;
    }

    /**
     * A group may be both test and training, and a survey may belong to several groups. For
     * example, group 5 flagged both, with survey 9 associated to it, makes survey 9 both a
     * training and a test survey.
     */
    public void map(ModelService surveyService) {
        Set<Long> trainingGroups = new HashSet<Long>();
        Set<Long> testGroups = new HashSet<Long>();
        Iterator<SurveyGroup> groupIterator = surveyService.allSurveyGroups();
        while (groupIterator.hasNext()) {
            SurveyGroup group = groupIterator.next();
            if(group.isTestData()) {
                testGroups.add(group.getId());
            }
            if(group.isTrainData()) {
                trainingGroups.add(group.getId());
            }
        }
        Set<Long> trainingSurveys = new HashSet<Long>();
        Set<Long> testSurveys = new HashSet<Long>();
        Iterator<SurveyGroupAssociation> associationIterator = surveyService.allSurveyGroupAssociations();
        while (associationIterator.hasNext()) {
            SurveyGroupAssociation association = associationIterator.next();
            if(trainingGroups.contains(association.getSurveyGroupId())) {
                trainingSurveys.add(association.getSurveyId());
            }
            if(testGroups.contains(association.getSurveyGroupId())) {
                testSurveys.add(association.getSurveyId());
            }
        }

        // Access point measurements are mapped before measurements, and measurements before
        // scanning, because each later mapper reads from the earlier one. Routes and scannings
        // must be ready before createRecording looks them up per survey.
        accessPointMeasurementsMapper.map(surveyService);
        measurementsMapper.map(surveyService);
        scanningMapper.map(surveyService);
        routesMapper.map(surveyService);
        Iterator<Survey> surveyIterator = surveyService.allSurveys();

        while (surveyIterator.hasNext()) {
            surveyRepository.add(createSurvey(surveyIterator.next(), trainingSurveys, testSurveys));
        }
    }

    private com.sellenia.sitesurvey.model.survey.Survey createSurvey(Survey from, Set<Long> trainingSurveys, Set<Long> testSurveys) {
        long id = from.getId();
        ID theId = new ID(id);
        // Surveys in no flagged group get false for both flags.
        com.sellenia.sitesurvey.model.survey.Survey to = new com.sellenia.sitesurvey.model.survey.Survey(from.getName(), createRecording(from), trainingSurveys.contains(id), testSurveys.contains(id));
        to.setId(theId);
        return to;
    }

    private Recording createRecording(Survey from) {
        Iterator<Scanning> scanningBySurvey = scanningMapper.getScanningBySurvey(from.getId());
        TimeInterval timeInterval = surveyFactory.createTimeInterval(from);
        // An IOException is rethrown unchecked, so map() stops at the first failing survey while
        // surveys added before it stay in the repository.
        try {
            return BinaryFileRecording.createBinaryFileRecording(
                    timeInterval,
                    routesMapper.getRouteBySurveyId(from.getId(), timeInterval),
                    scanningBySurvey,
                    store,
                    new ID(from.getId())
            );
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
