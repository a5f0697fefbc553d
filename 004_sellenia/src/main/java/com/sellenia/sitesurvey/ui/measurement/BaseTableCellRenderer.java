package com.sellenia.sitesurvey.ui.measurement;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows a converted form of each value; null cells stay empty.
 */
public abstract class BaseTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        super.setValue(value == null ? null : convertValue(value));
    }

    protected abstract Object convertValue(Object value);
}
