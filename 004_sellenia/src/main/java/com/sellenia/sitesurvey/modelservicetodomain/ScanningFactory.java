/*
 * Converts model service scannings into domain scannings, pairing each with the measurements found
 * by scanning id and the card found by device id. The measurement source and card map are
 * injected. The shorter constructors fall back to an empty measurement source and a new CardMap.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.wifi.Card;

public class ScanningFactory {

    private final ScanningMeasurements scanningMeasurements;
    private final CardMap cardMap;

    public ScanningFactory(ScanningMeasurements scanningMeasurements) {
        this.scanningMeasurements = scanningMeasurements;
        cardMap = new CardMap();
    }

    public ScanningFactory() {
        this(new EmptyScanningMeasurements());
    }

    public ScanningFactory(ScanningMeasurements scanningMeasurements,
                           CardMap cardMap) {
        this.scanningMeasurements = scanningMeasurements;
        this.cardMap = cardMap;
    }

    /**
     * The interval is closed, so it includes both the start and the end time.
     */
    public Scanning createScanning(com.sellenia.modelservice.Scanning scanning) {
        TimePoint start = TimePoint.from(scanning.getStartTime());
        TimePoint end = TimePoint.from(scanning.getEndTime());
        return new Scanning(
                TimeInterval.closed(start, end),
                scanningMeasurements.getMeasurements(scanning.getId()),
                getCard(scanning));
    }

    
    /**
     * The card is looked up in the card map by the scanning's device id.
     */
    private Card getCard(com.sellenia.modelservice.Scanning scanning) {
        return cardMap.get(scanning.getDeviceId());
    }

}
