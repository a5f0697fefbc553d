/*
 * Labels count levels. Zero shows a localized "none" text and other values show their integer
 * truncation. A level with an infinite upper bound gets an "or more" text. Verbose labels add the
 * singular unit for the level running from 1 to 2 and the plural unit otherwise.
 */
package com.sellenia.sitesurvey.heatmap.unitformat;

import com.sellenia.sitesurvey.heatmap.levels.Level;

public class CountUnitFormat extends DefaultUnitFormat {
    private static final String OR_MORE = Messages.getString("CountUnitFormat.OrMore"); //$NON-NLS-1$
    private static final String NONE_STRING = Messages.getString("CountUnitFormat.None"); //$NON-NLS-1$
    private final String singular;
    private final String plural;

    public CountUnitFormat(String singular, String plural) {
        // Empty name and abbreviation leave the inherited DecimalFormat with the pattern "0.0", so
        // the inherited getSuffix returns an empty string.
        super("", ""); //$NON-NLS-1$ //$NON-NLS-2$
        this.singular = singular;
        this.plural = plural;
    }

    @Override
    public String describe(double value) {
        if (value == 0) {
            return NONE_STRING;
        }
        // The cast truncates toward zero: 2.9 is shown as "2".
        return Integer.toString((int) value);
    }
    
    @Override
    public String describe(Level level) {
        // An infinite low bound, such as negative infinity, is shown as the none text.
        if (Double.isInfinite(level.lowBound())) {
            return NONE_STRING;
        }
        return describe(level.lowBound());
    }

    @Override
    public String describeVerbosely(Level level) {
        // Example: a level from 5 to infinity gives "5", a space, the or-more text, then a space
        // and the plural unit.
        if (Double.isInfinite(level.upBound())) {
            String suffix = createSuffix(plural);
            return describe(level.lowBound()) + " " + OR_MORE + suffix; //$NON-NLS-1$
        }
        // The level from 0 to 1 shows only the none text, with no unit.
        if (isNumber(level, 0)) {
            return NONE_STRING;
        }
        // Example: 1 to 2 gives "1" plus the singular; 2 to 3, or 1 to 3, gives the number plus
        // the plural.
        return describe(level) + createSuffix(unitsFor(level));
    }

    private String createSuffix(String unit) {
        // An empty unit adds nothing, which avoids a trailing space.
        if (unit.equals("")) { //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        }
        String suffix = " " + unit; //$NON-NLS-1$
        return suffix;
    }

    private String unitsFor(Level level) {
        if (isNumber(level, 1)) {
            return singular;
        }
        return plural;
    }

    private boolean isNumber(Level level, int number) {
        return level.lowBound() == number && level.upBound() == number + 1;
    }

    @Override
    public String describeUpperBound(Level level) {
        // Uses the low bound even for a finite level, so 3 to 4 is labelled "3".
        if (Double.isInfinite(level.upBound())) {
            return describe(level.lowBound()) + " " + OR_MORE; //$NON-NLS-1$
        }
        return describe(level.lowBound());
    }
}
