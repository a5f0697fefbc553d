/*
 * Charts power entries, using each entry's Power expressed in dBm as the y value.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.sitesurvey.model.spectrum.FrequencyValueEntry;
import com.sellenia.survey.physics.Power;

public class PowerSeriesFactory extends SeriesFactory<Power> {

    @Override
    double getValue(FrequencyValueEntry<Power> entry) {
        return entry.getValue().dBmValue();
    }

}
