/*
 * Report column, titled from the message bundle and given a width argument of 2.0, that fills each
 * cell with the composite access point's description.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

public class AccessPointNotesColumn extends ReportTableColumn<CompositeAccessPoint> {

    public
    AccessPointNotesColumn() {
        super(Messages.getString("AccessPointNotesColumn.Name"), 2.0f); //$NON-NLS-1$
    }


    @Override
    public void buildCell(final CellBuilder cellBuilder, final CompositeAccessPoint rowObject) {

        cellBuilder.addText(rowObject.getDescription());
    }
}
