/*
 * Base formatter pairing a display name with a NumberFormat. Single values go straight to the
 * format. A level is shown as "low - high", or through localized "or greater" and "or smaller"
 * templates when one end is infinite. The bound methods fall back to the full range text when the
 * requested bound is infinite. The shared constants cover common units, and subclasses override
 * the describe methods for special labels.
 */
package com.sellenia.sitesurvey.heatmap.unitformat;

import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;

public class DefaultUnitFormat implements UnitFormat {

    /**
     * NONE and METER are subclass instances; the rest are plain DefaultUnitFormat instances.
     */
    public static final UnitFormat NONE = new NullUnitFormat();
    public static final UnitFormat METER = new MetersUnitFormat();
    public static final UnitFormat NUMERIC = 
        new DefaultUnitFormat(Messages.getString("DefaultUnitFormat.NumericAbbrev"), Messages.getString("DefaultUnitFormat.NumericAbbrev")); //$NON-NLS-1$ //$NON-NLS-2$ 
    public static final UnitFormat DECIBEL =
        new DefaultUnitFormat(Messages.getString("DefaultUnitFormat.Decibel"), Messages.getString("DefaultUnitFormat.DBm")); //$NON-NLS-1$ //$NON-NLS-2$
    public static final UnitFormat PLAIN_DECIBEL =
        new DefaultUnitFormat(Messages.getString("DefaultUnitFormat.PlainDecibel"), Messages.getString("DefaultUnitFormat.DB")); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * The percent instance scales by 100 and adds the percent sign itself.
     */
    public static final UnitFormat PERCENTAGE =
        new DefaultUnitFormat(Messages.getString("DefaultUnitFormat.PerCent"), NumberFormat.getPercentInstance()); //$NON-NLS-1$
    /**
     * Also scales by 100 through MultiplyingNumberFormat, but with a plain number format and an
     * empty name, so 0.25 is shown as 25 with no sign.
     */
    public static final UnitFormat PERCENTAGE_FRACTION_AS_WHOLE =
        new DefaultUnitFormat("", //$NON-NLS-1$
                new MultiplyingNumberFormat(NumberFormat.getNumberInstance(), 100));
    public static final UnitFormat MEGABITS_PER_SEC =
        new DefaultUnitFormat(Messages.getString("DefaultUnitFormat.MBitsPerSecond"), Messages.getString("DefaultUnitFormat.MbitsPerSec"));//$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * Protected so subclasses can read them; MetersUnitFormat puts name into its verbose
     * templates.
     */
    protected final String name;
    protected final NumberFormat format;

    public DefaultUnitFormat(String name, String abbrev) {
        // The abbreviation is appended to the pattern, so values get one decimal digit followed by
        // it, and getSuffix can read it back as the positive suffix.
        this(name, new DecimalFormat("0.0" + abbrev)); //$NON-NLS-1$
    }

    public DefaultUnitFormat(String name, NumberFormat format) {
        this.name = name;
        this.format = format;
    }

    public String describe(Level range) {
        // The upper end is tested first, so a level infinite at both ends takes the or-greater
        // branch.
        if (Double.isInfinite(range.upBound())) {
            return MessageFormat.format(Messages.getString("DefaultUnitFormat.OrGreater"), describe(range.lowBound())); //$NON-NLS-1$
        } else if (Double.isInfinite(range.lowBound())) {
            return MessageFormat.format(Messages.getString("DefaultUnitFormat.OrSmaller"), describe(range.upBound())); //$NON-NLS-1$
        } 
        // Example: with an abbreviation A, a level from 2 to 5 gives "2.0A - 5.0A".
        return describe(range.lowBound()) + " - " + describe(range.upBound()); //$NON-NLS-1$
    }

    public String describeVerbosely(Level level) {
        return describe(level);
    }

    public String describe(double value) {
        return format.format(value);
    }

    public String describeUpperBound(Level level) {
        // With no finite upper number to print, the whole range text is used instead.
        if (Double.isInfinite(level.upBound())) {
            return describe(level);
        }
        return describe(level.upBound());
    }
    
    public String describeLowerBound(Level level) {
        if (Double.isInfinite(level.lowBound())) {
            return describe(level);
        }
        return describe(level.lowBound());
    }

    public String getSuffix() {
        // Only a DecimalFormat exposes a suffix; any other NumberFormat, such as
        // MultiplyingNumberFormat, yields an empty string.
        if (format instanceof DecimalFormat) {
            DecimalFormat decimalFormat = (DecimalFormat) format;
            return decimalFormat.getPositiveSuffix();
        }
        return ""; //$NON-NLS-1$
    }
}
