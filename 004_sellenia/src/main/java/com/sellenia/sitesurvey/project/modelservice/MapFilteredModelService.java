package com.sellenia.sitesurvey.project.modelservice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.sellenia.commons.specification.Specification;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.model.map.Map;

/**
 * Model service limited to the maps a map filter accepts: after the surveys are mapped,
 * purgeFilteredSurveyRelatedInformation drops the surveys that walk on none of those maps, with
 * their scannings, measurements and signal statistics.
 */
public class MapFilteredModelService extends LazyModelService {

    private final MapFilter mapFilter;
    private Set<Long> retainedSurveyIds;

    public MapFilteredModelService(SiteSurveyDomain domain, ConversionFunctionProvider conversionFunctionProvider,
            Specification<Survey> surveySpecification, BinaryStore binaryStore,
            IdManager<AccessPointMeasurement> accessPointMeasurementIdManager, MapFilter mapFilter) {
        super(domain, conversionFunctionProvider, surveySpecification, binaryStore, accessPointMeasurementIdManager);
        this.mapFilter = mapFilter;
    }

    private boolean isOnAcceptedMap(Survey survey) {
        for (Map map : mapFilter.acceptedMaps()) {
            if (survey.getRecording().hasRoutePointsOnMap(map)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean includesSurvey(Survey survey) {
        return super.includesSurvey(survey) && isOnAcceptedMap(survey);
    }

    /**
     * Decides which surveys stay: those that walk on an accepted map.
     */
    public synchronized void purgeFilteredSurveyRelatedInformation() {
        Set<Long> retained = new HashSet<Long>();
        for (Survey survey : getDomain().getSurveyRepository().listAll()) {
            if (isOnAcceptedMap(survey)) {
                retained.add(survey.getId().toLong());
            }
        }
        retainedSurveyIds = retained;
    }

    private synchronized boolean retains(long surveyId) {
        return retainedSurveyIds == null || retainedSurveyIds.contains(surveyId);
    }

    @Override
    public Iterator<com.sellenia.modelservice.Survey> allSurveys() {
        List<com.sellenia.modelservice.Survey> result = new ArrayList<com.sellenia.modelservice.Survey>();
        for (Iterator<com.sellenia.modelservice.Survey> iter = super.allSurveys(); iter.hasNext();) {
            com.sellenia.modelservice.Survey survey = iter.next();
            if (retains(survey.getId())) {
                result.add(survey);
            }
        }
        return result.iterator();
    }

    @Override
    public Iterator<Scanning> allScannings() {
        List<Scanning> result = new ArrayList<Scanning>();
        for (Iterator<Scanning> iter = super.allScannings(); iter.hasNext();) {
            Scanning scanning = iter.next();
            if (retains(scanning.getSurveyId())) {
                result.add(scanning);
            }
        }
        return result.iterator();
    }

    @Override
    public Iterator<SignalStrengthMeasurement> allSignalStrengthMeasurements() {
        List<SignalStrengthMeasurement> result = new ArrayList<SignalStrengthMeasurement>();
        for (Iterator<SignalStrengthMeasurement> iter = super.allSignalStrengthMeasurements(); iter.hasNext();) {
            SignalStrengthMeasurement measurement = iter.next();
            if (retains(measurement.getSurveyId())) {
                result.add(measurement);
            }
        }
        return result.iterator();
    }

    @Override
    public synchronized Iterator<SignalStatistics> allLogicalSignalSourceStatistics() {
        List<SignalStatistics> result = new ArrayList<SignalStatistics>();
        for (Iterator<SignalStatistics> iter = super.allLogicalSignalSourceStatistics(); iter.hasNext();) {
            SignalStatistics statistics = iter.next();
            if (retains(statistics.getSurveyId())) {
                result.add(statistics);
            }
        }
        return result.iterator();
    }
}
