/*
 * Adds one scanning to the model service per time interval. Each scanning gets the next id from
 * the supplied IdFactory, the survey id, the id that the IdManager gives the recording's card, and
 * its start and end as epoch milliseconds.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.domainlanguage.time.TimeInterval;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.wifi.Card;

import java.util.Iterator;

public class ScanningMapper {

    private final EsxModelService modelService;

    public ScanningMapper(EsxModelService modelService) {
        this.modelService = modelService;

    }

    public void mapScannings(IdFactory idFactory, long surveyId, Iterator<TimeInterval> scanningTimeIntervalIter, Survey survey, IdManager<Card> cardIdManager) {

        while (scanningTimeIntervalIter.hasNext()) {
            TimeInterval timeInterval = scanningTimeIntervalIter.next();
            // Belief stays 1 unless the recording route has unknown positions within this
            // interval, in which case it becomes 0.
            float belief = 1f;
            if (survey.getRecording().getRoute().includesUnknownPositions(timeInterval)) {
                belief = 0f;
            }
            // The id factory and the card lookup are called once per interval, so scanning ids are
            // handed out in interval order.
            mapScanning(surveyId, idFactory.create(), timeInterval, belief, cardIdManager.getId(survey.getRecording().getCard()));
        }

    }

    public void mapScanning(long surveyId, long currentScanningId, TimeInterval timeIterval, float belief, long cardId) {
        modelService.addScanning(createScanning(surveyId, currentScanningId, timeIterval, cardId));
    }



    private Scanning createScanning(long surveyId, long currentScanningId, TimeInterval timeIterval, long cardId) {
        // Start and end come from Date.getTime, that is, milliseconds since the epoch.
        return new Scanning(currentScanningId, surveyId, cardId, startAsMilliSeconds(timeIterval), endAsMilliSeconds(timeIterval), -1, -1);
    }

    private long endAsMilliSeconds(TimeInterval timeIterval) {
        return timeIterval.end().asJavaUtilDate().getTime();
    }

    private long startAsMilliSeconds(TimeInterval timeIterval) {
        return timeIterval.start().asJavaUtilDate().getTime();
    }

    public void mapScanning(long surveyId, long currentScanningId, TimeInterval timeIterval) {
        // Shorter form for callers that have no card: it passes a belief of 1 and a card id of -1.
        mapScanning(surveyId, currentScanningId, timeIterval, 1f, -1);
    }


}
