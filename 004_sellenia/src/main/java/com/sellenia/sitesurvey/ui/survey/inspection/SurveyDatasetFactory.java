/*
 * Turns a Survey into a ScanningTimeSeries. It picks a conversion function for the recording's
 * card, collects the survey's distinct access point measurements, then feeds the recording's
 * scannings to a TimeSeriesBuilder in iterator order and returns its result. A null survey gives
 * an empty series collection with an empty measurement list.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jfree.data.time.TimeSeriesCollection;

public class SurveyDatasetFactory {
    /**
     * A shared immutable empty list, so the empty result cannot be added to.
     */
    private static final List<AccessPointMeasurement> EMPTY = Collections.emptyList();
    private final ConversionFunctionProvider conversionFunctionProvider;

    public SurveyDatasetFactory(ConversionFunctionProvider conversionFunctionProvider) {
        this.conversionFunctionProvider = conversionFunctionProvider;
    }

    public ScanningTimeSeries create(Survey survey) {
        if (survey == null) {
            return new ScanningTimeSeries(new TimeSeriesCollection(), EMPTY);
        }
        ConversionFunction conversionFunction =
            conversionFunctionProvider.getFunction(survey.getRecording().getCard());
        // The builder is fresh per call, so results of separate calls share no state.
        TimeSeriesBuilder builder = new TimeSeriesBuilder(accessPointMeasurementSetFrom(survey), conversionFunction);
        Iterator<Scanning> scannings = survey.getRecording().scanningIterator();
        while (scannings.hasNext()) {
            builder.add(scannings.next());
        }
        return builder.newResult();
    }

    /**
     * HashSet drops duplicates by equals and has no defined iteration order.
     */
    private Set<AccessPointMeasurement> accessPointMeasurementSetFrom(Survey survey) {
        Set<AccessPointMeasurement> accessPointMeasurements = new HashSet<>();
        CollectionUtils.addAll(accessPointMeasurements, survey.findAllAccessPointMeasurements());
        return accessPointMeasurements;
    }
}
