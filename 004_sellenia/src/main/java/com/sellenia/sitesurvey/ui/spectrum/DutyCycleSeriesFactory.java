/*
 * Charts duty-cycle entries by taking each entry's Double value directly as the y value.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.sitesurvey.model.spectrum.FrequencyValueEntry;

public class DutyCycleSeriesFactory extends SeriesFactory<Double> {

    @Override
    protected double getValue(FrequencyValueEntry<Double> entry) {
        return entry.getValue();
    }

}
