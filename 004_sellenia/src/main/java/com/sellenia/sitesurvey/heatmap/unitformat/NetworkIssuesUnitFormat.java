/*
 * Labels heatmap values that encode a FailReason by its ordinal. The value is compared with each
 * reason's ordinal, and the matching reason is turned into short or verbose text by
 * FailReasonDescription. Values that match no ordinal, such as 2.5 or a negative number, fall back
 * to FailReason.NULL, which has no description and so gives an empty string.
 */
package com.sellenia.sitesurvey.heatmap.unitformat;

import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.visualization.VisualizationVariables.FailReason;

public class NetworkIssuesUnitFormat implements UnitFormat {

    public String describe(Level level) {
        return describe(level.lowBound());
    }

    public String describe(double value) {
        return FailReasonDescription.shortDescFor(getFailReasonFor(value));
    }

    private FailReason getFailReasonFor(double value) {
        FailReason failReasonForValue = FailReason.NULL;
        for (FailReason failReason : FailReason.values()) {
            // Exact comparison with the ordinal: 2.0 matches the reason at ordinal 2, while 2.5
            // matches none.
            if (value == failReason.ordinal()) {
                failReasonForValue = failReason;
                break;
            }
        }
        return failReasonForValue;
    }

    public String describeLowerBound(Level level) {
        return describe(level);
    }

    public String describeUpperBound(Level level) {
        return describe(level);
    }

    public String describeVerbosely(Level level) {
        return FailReasonDescription.verboseDescFor(getFailReasonFor(level.lowBound()));
    }

    /**
     * Unlike the other formats here, the suffix is a localized message rather than an empty
     * string.
     */
    public String getSuffix() {
        return Messages.getString("NetworkIssuesUnitFormat.0"); //$NON-NLS-1$
    }
}
