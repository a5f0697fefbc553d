package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.fraction.Percentage;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a percentage as a whole number of percents, such as "87 %", right-aligned.
 */
public class PercentageTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public PercentageTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Percentage) {
            setText(((Percentage) value).toPercentageInteger() + " %"); //$NON-NLS-1$
        } else {
            super.setValue(value);
        }
    }
}
