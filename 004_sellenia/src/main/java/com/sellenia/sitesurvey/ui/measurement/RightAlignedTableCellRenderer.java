/*
 * Shows cell values as default label text, right-aligned; this table uses it for channel values.
 */
package com.sellenia.sitesurvey.ui.measurement;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class RightAlignedTableCellRenderer extends DefaultTableCellRenderer {

    public RightAlignedTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

}
