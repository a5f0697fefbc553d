/*
 * Opens the project named by the first argument, replaces every survey with a copy whose
 * measurements are filtered by a specification, and saves the result to the second argument.
 * filter first takes a snapshot of the existing surveys and builds filtered copies. It then adds
 * the copies and assigns their measurements to access points, and only after that deletes the
 * originals. Each copy keeps its name, training and testing flags, time intervals, cards and
 * route; only the measurements that fail the specification are dropped.
 */
package com.sellenia.sitesurvey.tools;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.FilteringIterator;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.gps.NullGpsProjectionist;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementByMacMaskSpecification;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.recording.DefaultRecording;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.project.DefaultProjectService;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.project.SimpleActiveProject;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.survey.SurveyService;
import com.sellenia.sitesurvey.time.FakeTimeSource;
import com.sellenia.survey.esx.store.InMemoryBinaryStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelFilterTool {

    private final SiteSurveyDomain domain;
    private final AccessPointService accessPointService;
    private final SurveyService surveyService;
    
    /**
     * Both services are built on the domain's repositories; surveyService is used here only to
     * delete surveys.
     */
    public ModelFilterTool(SiteSurveyDomain domain) {
        this.domain = domain;
        this.accessPointService = new AccessPointService(
                domain.getCompositeAccessPointRepository(), 
                domain.getAntennaTypeRepository(), 
                domain.getMyAccessPointsGroup(),
                domain.getSurveyRepository());
        this.surveyService = new SurveyService(domain.getSurveyRepository(),
                new FakeTimeSource(),
                new SimpleActiveProject(new InMemoryBinaryStore()),
                this.accessPointService,
                new NullGpsProjectionist());
    }
    
    public static void main(String[] args) throws IOException {
        DefaultSiteSurveyDomain domain = new DefaultSiteSurveyDomain();
        ProjectService projectService = DefaultProjectService.createIndependent(domain);
        projectService.openProject(new File(args[0]));
        ModelFilterTool filterTool = new ModelFilterTool(domain);
        filterTool.filter(new AccessPointMeasurementByMacMaskSpecification(5));
        projectService.saveProject(new File(args[1]));
    }

    private void filter(Specification<AccessPointMeasurement> spec) {
        // The list is copied before any survey is added, so the loop and the later removal see
        // only the originals.
        List<Survey> originalSurveys = CollectionUtils.listFrom(domain.getSurveyRepository().
                findAll());
        List<Survey> filteredSurveys = new ArrayList<Survey>();
        for (Survey survey : originalSurveys) {
            filteredSurveys.add(filterSurvey(survey, spec));
        }
        addFilteredSurveys(filteredSurveys);
        // Filtered copies are added before the originals are deleted; both lists have the same
        // order and length.
        removeOriginalSurveys(originalSurveys);
    }

    private void removeOriginalSurveys(List<Survey> originalSurveys) {
        for (Survey survey : originalSurveys) {
            surveyService.deleteSurvey(survey);
        }
    }

    private void addFilteredSurveys(List<Survey> filteredSurveys) {
        for (Survey survey : filteredSurveys) {
            domain.getSurveyRepository().add(survey);
            // Each added survey's measurements are assigned to access points right after the
            // survey enters the repository.
            accessPointService.assignToAccessPoints(survey.findAllAccessPointMeasurements());
        }
    }

    private Survey filterSurvey(Survey survey, 
            Specification<AccessPointMeasurement> spec) {
        return new Survey(survey.getName(), 
                createFrom(survey.getRecording(), spec), 
                survey.isTrainingData(), survey.isTestingData());
    }

    /**
     * Every scanning is kept, even one left with no measurements; only measurements whose access
     * point measurement fails the specification are dropped. The recording's time interval and
     * route carry over.
     */
    private Recording createFrom(Recording recording, 
            final Specification<AccessPointMeasurement> apmSpec) {
        List<Scanning> filteredScannings = new ArrayList<Scanning>();
        Iterator<Scanning> scanningIter = recording.scanningIterator();
        while (scanningIter.hasNext()) {
            Scanning scanning = scanningIter.next();
            Iterator<Measurement> iter = scanning.measurements();
            FilteringIterator<Measurement> filteringIterator = 
                    new FilteringIterator<Measurement>(iter, new Specification<Measurement>() {

                @Override
                public boolean matches(Measurement t) {
                    // Tests the measurement's access point measurement, because the specification
                    // is typed on AccessPointMeasurement.
                    return apmSpec.matches(t.getAccessPointMeasurement());
                }
            });
            Scanning filteredScanning = new Scanning(scanning.getTimeIterval(), 
                    filteringIterator, scanning.getCard());
            filteredScannings.add(filteredScanning);
        }
        return new DefaultRecording(recording.getTimeInterval(), 
                filteredScannings.iterator(), recording.getRoute());
    }
}
