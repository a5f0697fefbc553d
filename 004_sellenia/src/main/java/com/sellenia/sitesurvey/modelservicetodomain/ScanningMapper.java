/*
 * Groups domain scannings by survey id: map converts each model service scanning with
 * ScanningFactory and stores it under its survey id, and getScanningBySurvey reads a group back.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.modelservice.SurveyService;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScanningMapper {

    /**
     * Lists keep iteration order; asking for an unknown survey id inserts an empty list and
     * returns an empty iterator.
     */
    private final Map<Long, List<Scanning>> scanningsBySurveyId = new HashMap<>();
    private final ScanningFactory factory;

    public ScanningMapper(ScanningFactory scanningFactory) {
        this.factory = scanningFactory;
    }

    public Iterator<Scanning> getScanningBySurvey(long surveyId) {
        return getScannings(surveyId).iterator();
    }

    private List<Scanning> getScannings(long surveyId) {
        if (!scanningsBySurveyId.containsKey(surveyId)) {
            scanningsBySurveyId.put(surveyId, new LinkedList<Scanning>());
        }
        return scanningsBySurveyId.get(surveyId);
    }

    public void map(SurveyService surveyService) {
        Iterator<com.sellenia.modelservice.Scanning> scanningIterator = surveyService.allScannings();
        while(scanningIterator.hasNext()) {
            com.sellenia.modelservice.Scanning scanning = scanningIterator.next();
            // Appends to the survey's list, so calling map twice stores every scanning twice.
            getScannings(scanning.getSurveyId()).add(factory.createScanning(scanning));
        }
    }
}
