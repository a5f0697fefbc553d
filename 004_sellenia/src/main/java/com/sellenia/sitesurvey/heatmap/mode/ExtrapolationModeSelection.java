/*
 * Selection whose options are all ExtrapolationMode constants in declaration order, starting with
 * the given mode.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.visualization.VisualizationVariables.ExtrapolationMode;

import java.util.Arrays;

public class ExtrapolationModeSelection extends BaseObjectSelection<ExtrapolationMode> {

    public ExtrapolationModeSelection(ExtrapolationMode extrapolationMode) {
        super(Arrays.asList(ExtrapolationMode.values()), extrapolationMode);
    }

}
