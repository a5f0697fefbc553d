/*
 * Pairs five FailReason values with a verbose and a short localized description. The static
 * lookups scan all constants in declaration order and return an empty string for any reason
 * without an entry, such as FailReason.NULL or null. NetworkIssuesUnitFormat uses shortDescFor for
 * its short labels and verboseDescFor for its verbose ones.
 */
package com.sellenia.sitesurvey.heatmap.unitformat;

import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.visualization.VisualizationVariables.FailReason;

enum FailReasonDescription {
    /**
     * Each constant is built from the reason, then the verbose text, then the short text; swapping
     * the last two would exchange the labels.
     */
    DATA_RATE(VisualizationVariables.FailReason.DATA_RATE, Messages.getString("NetworkIssuesUnitFormat.DataRateVerboser"), //$NON-NLS-1$ 
            Messages.getString("NetworkIssuesUnitFormat.DataRateShort")), //$NON-NLS-1$
    INTERFERENCE(VisualizationVariables.FailReason.INTERFERENCE,
            Messages.getString("NetworkIssuesUnitFormat.InterferenceVerbose"), //$NON-NLS-1$ 
            Messages.getString("NetworkIssuesUnitFormat.InterferenceShort")), //$NON-NLS-1$
    ACCESSPOINT_COUNT(VisualizationVariables.FailReason.NUMBER_OF_ACCESSPOINTS,
            Messages.getString("NetworkIssuesUnitFormat.NumberOfAccessPointsVerbose"), //$NON-NLS-1$ 
            Messages.getString("NetworkIssuesUnitFormat.NumberOfAccessPointsShort")), //$NON-NLS-1$
    SIGNAL_STRENGTH(VisualizationVariables.FailReason.SIGNAL_STRENGTH,
            Messages.getString("NetworkIssuesUnitFormat.SignalStrengthVerbose"), //$NON-NLS-1$
            Messages.getString("NetworkIssuesUnitFormat.SignalStrengthShort")), //$NON-NLS-1$
    SIGNAL_TO_NOISE_RATIO(VisualizationVariables.FailReason.SIGNAL_TO_NOISE_RATIO,
            Messages.getString("NetworkIssuesUnitFormat.SignalToNoiseRatioVerbose"), //$NON-NLS-1$ 
            Messages.getString("NetworkIssuesUnitFormat.SignalToNoiseRatioShort")); //$NON-NLS-1$

    private final String verboseDesc;
    private final String shortDesc;
    /**
     * At most one constant should hold a given reason, since the lookups return the first match.
     */
    private final FailReason failReason;

    /**
     * Argument order is reason, verbose text, short text, matching the constant declarations
     * above.
     */
    private FailReasonDescription(FailReason failReason, String verboseDesc, String shortDesc) {
        this.failReason = failReason;
        this.verboseDesc = verboseDesc;
        this.shortDesc = shortDesc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getVerboseDesc() {
        return verboseDesc;
    }

    public FailReason getFailReason() {
        return failReason;
    }
    
    /**
     * Comparison is by identity, which is exact for enum constants; a reason with no entry gives
     * an empty string.
     */
    public static String shortDescFor(FailReason failReason) {
        for (FailReasonDescription failDesc : values()) {
            if (failReason == failDesc.getFailReason()) {
                return failDesc.getShortDesc();
            }
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * Same scan as shortDescFor but returns the verbose text; unmatched reasons also give an empty
     * string.
     */
    public static String verboseDescFor(FailReason failReason) {
        for (FailReasonDescription failDesc : values()) {
            if (failReason == failDesc.getFailReason()) {
                return failDesc.getVerboseDesc();
            }
        }
        return ""; //$NON-NLS-1$
    }
}
