/*
 * Yields an empty string for every value and level; the inherited bound methods route to the
 * overridden describe methods, and getSuffix reads the empty suffix of "0.0".
 */
package com.sellenia.sitesurvey.heatmap.unitformat;

import com.sellenia.sitesurvey.heatmap.levels.Level;

public class NullUnitFormat extends DefaultUnitFormat {
    public NullUnitFormat() {
        super("", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String describe(double value) {
        return ""; //$NON-NLS-1$
    }

    @Override
    public String describe(Level range) {
        return ""; //$NON-NLS-1$
    }

    @Override
    public String describeVerbosely(Level range) {
        return ""; //$NON-NLS-1$
    }
}
