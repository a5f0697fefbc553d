/*
 * Table header that gives each column its own tooltip, taken from the table model's column
 * description.
 */
package com.sellenia.sitesurvey.ui.measurement;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class JTableHeaderWithToolTips extends JTableHeader {

    private static final long serialVersionUID = 1L;
    private final MeasurementRowTableModel tableModel;

    public JTableHeaderWithToolTips(TableColumnModel cm,
            MeasurementRowTableModel tableModel) {
        super(cm);
        this.tableModel = tableModel;
    }
    
    @Override
    public String getToolTipText(MouseEvent event) {
        // The x position gives a view column, which can differ from the model column after the
        // user reorders columns, so it is mapped through getModelIndex before the lookup.
        int physicalIndex = columnModel.getColumnIndexAtX(event.getPoint().x);
        int logicalIndex = columnModel.getColumn(physicalIndex).getModelIndex();
        return tableModel.getColumnDescription(logicalIndex);
    }
}
