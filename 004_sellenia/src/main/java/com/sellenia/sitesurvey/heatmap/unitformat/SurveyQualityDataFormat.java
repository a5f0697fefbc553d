package com.sellenia.sitesurvey.heatmap.unitformat;

import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.limits.Limits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SurveyQualityDataFormat implements UnitFormat {

    private final Limits limits;
    private final List<String> descriptions;

    public SurveyQualityDataFormat(Limits limits, String[] descriptions) {
        this.limits = limits;
        // The array is copied into a new list, so later changes to the caller's array do not
        // affect the labels.
        this.descriptions = new ArrayList<String>(Arrays.asList(descriptions));
    }

    public String describe(Level range) {
        // indexOf relies on Double equality, so the level's low bound must equal a listed limit
        // exactly; otherwise the label is empty.
        int index = limits.listLimits().indexOf(Double.valueOf(range.lowBound()));
        if (index < 0) {
            return ""; //$NON-NLS-1$
        }
        // Descriptions run parallel to the limits, so there must be at least as many descriptions
        // as positions that can match, or get throws IndexOutOfBoundsException.
        return descriptions.get(index);
    }

    public String describe(double value) {
        // Single values are matched to the level that contains them instead of needing an exact
        // limit match.
        int index = limits.indexOfLevelContaining(value);
        if (index < 0) {
            return ""; //$NON-NLS-1$
        }
        return descriptions.get(index);
    }

    public String describeUpperBound(Level level) {
        return describe(level);
    }

    public String describeVerbosely(Level range) {
        return describe(range);
    }

    public String describeLowerBound(Level level) {
        return describe(level);
    }

    public String getSuffix() {
        return ""; //$NON-NLS-1$
    }
}
