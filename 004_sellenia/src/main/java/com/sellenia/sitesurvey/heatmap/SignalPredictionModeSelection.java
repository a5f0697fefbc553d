/*
 * Offers every SignalPredictionMode constant, in declaration order, as a selectable choice, with
 * ONE_FLOOR passed to the base selection alongside the list.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.sitesurvey.heatmap.mode.SignalPredictionMode;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;

import java.util.Arrays;

public class SignalPredictionModeSelection extends BaseObjectSelection<SignalPredictionMode>{

    public SignalPredictionModeSelection(){
        super(Arrays.asList(SignalPredictionMode.values()), SignalPredictionMode.ONE_FLOOR);
    }

}
