/*
 * Copies every survey from the repository into the model service, together with its scanning data
 * and recording route. For each survey, mapSurvey first adds the survey record, then hands the
 * recording's scanning time intervals to ScanningMapper and its route to RouteMapper under the
 * same survey id. Last, it purges filtered survey data when the model service is map filtered.
 * mapSurveys shares one IdFactory across all surveys, and one card IdManager serves for the
 * mapper's whole lifetime.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.domainlanguage.time.TimeInterval;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.wifi.Card;

import java.util.Iterator;

public class SurveyMapper {

    private final SurveyRepository surveyRepository;

    private final EsxModelService modelService;
    
    private final ScanningMapper scanningMapper;

    private final RouteMapper routeMapper;

    private final IdManager<Card> cardIdManager;

    /**
     * Passed to RouteMapper with each recording route.
     */
    private final long nullMapId;

    public SurveyMapper(SurveyRepository surveyRepository, EsxModelService modelService) {
        // Default wiring builds both mappers on the same model service, creates a new card id
        // manager and uses -1 as the null map id.
        this(surveyRepository, modelService, new ScanningMapper(modelService), new RouteMapper(modelService), new IdManager<Card>(), -1);
    }

    public SurveyMapper(
        SurveyRepository surveyRepository, 
        EsxModelService modelService, 
        ScanningMapper scanningMapper, 
        RouteMapper routeMapper, 
        IdManager<Card> cardIdManager, 
        long nullMapId) {
            
        this.scanningMapper = scanningMapper;
        this.routeMapper = routeMapper;
        this.surveyRepository = surveyRepository;
        this.modelService = modelService;
        this.cardIdManager = cardIdManager;
        this.nullMapId = nullMapId;
    }
    
    public void mapSurveys() {
        Iterator<Survey> surveyIter = surveyRepository.findAll();
        // Created once outside the loop, so scanning ids for all surveys come from a single
        // factory instead of one per survey.
        IdFactory scanningIdFactory = new IdFactory();
        while (surveyIter.hasNext()) {
            mapSurvey(scanningIdFactory, surveyIter.next());
        }
    }

    public void mapSurvey(IdFactory scanningIdFactory, Survey survey) {
        modelService.addSurvey(createSurvey(survey));
        Iterator<TimeInterval> timeIntervalIter = survey.getRecording().scanningTimeIntervalIterator();
        long surveyId = survey.getId().toLong();
        // The scanning mapper receives the same card id manager for every survey.
        scanningMapper.mapScannings(scanningIdFactory, surveyId, timeIntervalIter, survey, cardIdManager);
        routeMapper.mapRecordingRoute(surveyId, survey.getRecording().getRoute(), nullMapId);
        
        // Runs after this survey's scannings and route have been added, so the purge sees that
        // survey's data; it is repeated once per survey.
        purgePossiblyFilteredSurveys();
    }

    private com.sellenia.modelservice.Survey createSurvey(Survey survey) {
        // The recording's begin and end become java.util.Date values, and the model survey keeps
        // the domain survey's id.
        return new com.sellenia.modelservice.Survey(survey.getId().toLong(), survey.getName(), survey.getRecording().getBegin().asJavaUtilDate(), survey.getRecording().getEnd().asJavaUtilDate());
    }

    private void purgePossiblyFilteredSurveys() {
        // Only a MapFilteredModelService is purged; any other model service keeps everything that
        // was added.
        if (modelService instanceof MapFilteredModelService) {
            MapFilteredModelService mfms = (MapFilteredModelService) modelService;
            mfms.purgeFilteredSurveyRelatedInformation();
        }
    }
}
