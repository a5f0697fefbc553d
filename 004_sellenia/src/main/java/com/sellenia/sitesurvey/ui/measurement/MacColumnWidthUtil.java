/*
 * Sets the MAC column's minimum width so a full colon-separated address fits: a throwaway default
 * renderer lays out a prototype value, and its preferred width plus padding becomes the minimum.
 */
package com.sellenia.sitesurvey.ui.measurement;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MacColumnWidthUtil {

    private static final int PADDING = 5;
    private static final String MAC_COLUMN_PROTOTYPE_VALUE = "00:00:00:00:00:00";

    public static void setFor(JTable table, MeasurementRowTableModel tableModel) {
        Component macCellPrototype = new DefaultTableCellRenderer().getTableCellRendererComponent(table, MAC_COLUMN_PROTOTYPE_VALUE, false, false, 0, 0);
        int macColumnMinWidth = macCellPrototype.getPreferredSize().width + PADDING;
        // The model must contain a MacColumn; otherwise the index is -1 and the column lookup
        // fails.
        table.getColumnModel().getColumn(tableModel.getColumnIndex(MacColumn.class)).setMinWidth(macColumnMinWidth);
    }

}
