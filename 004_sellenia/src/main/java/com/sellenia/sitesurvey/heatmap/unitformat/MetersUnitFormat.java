/*
 * Formats distances. Short labels come from the inherited "0.0" pattern with the metre
 * abbreviation as suffix. Verbose labels print bare numbers and put the full unit name in through
 * two localized MessageFormat templates: a half-open one for levels without an upper bound and a
 * closed one with both bounds.
 */
package com.sellenia.sitesurvey.heatmap.unitformat;

import com.sellenia.sitesurvey.heatmap.levels.Level;

import java.text.DecimalFormat;
import java.text.MessageFormat;

public class MetersUnitFormat extends DefaultUnitFormat {

    private DecimalFormat verboseFormat;

    public MetersUnitFormat() {
        super(Messages.getString("MetersUnitFormat.Name"), Messages.getString("MetersUnitFormat.Abbreviation")); //$NON-NLS-1$ //$NON-NLS-2$
        // No suffix here, because the templates add the unit name and the abbreviation would
        // otherwise appear too.
        verboseFormat = new DecimalFormat("0.0"); //$NON-NLS-1$
    }

    @Override
    public String describeVerbosely(Level level) {
        // Only the upper bound is tested; an infinite lower bound goes to the closed template.
        if (Double.isInfinite(level.upBound())) {
            String msgFormat = Messages.getString("MetersUnitFormat.HalfOpenRange"); //$NON-NLS-1$
            return MessageFormat.format(msgFormat,
                    describeVerbosely(level.lowBound()),
                    name);
        }
        String format = Messages.getString("MetersUnitFormat.ClosedRange"); //$NON-NLS-1$
        return MessageFormat.format(format,
                describeVerbosely(level.lowBound()),
                describeVerbosely(level.upBound()), 
                name);
    }
    
    /**
     * Private overload taking a double, separate from the Level version that callers use.
     */
    private String describeVerbosely(double d) {
        return verboseFormat.format(d);
    }
}
