package com.sellenia.visualization.options;

import com.sellenia.visualization.VisualizationVariables;

/**
 * The extrapolation mode option of a visualization: raw measurements only, propagation
 * predictions only, or both (hybrid). The values correspond one to one to
 * {@link VisualizationVariables.ExtrapolationMode}.
 */
public final class ExtrapolationModeEnumType {

    public enum ExtrapolationModeEnumTypeValue {
        HYBRID, PROPAGATION, RAW
    }

    public static final ExtrapolationModeEnumTypeValue HYBRID = ExtrapolationModeEnumTypeValue.HYBRID;
    public static final ExtrapolationModeEnumTypeValue PROPAGATION = ExtrapolationModeEnumTypeValue.PROPAGATION;
    public static final ExtrapolationModeEnumTypeValue RAW = ExtrapolationModeEnumTypeValue.RAW;

    private ExtrapolationModeEnumType() {
    }
}
