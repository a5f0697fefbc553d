/*
 * Report column that labels each composite access point. It shows the row number when the access
 * point lies on this report's map, or a formatted message naming the other map it lies on. Each
 * cell spans one row more than the access point's radio count.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.text.MessageFormat;
import java.util.Map;

public class AccessPointIdentificationColumn extends ReportTableColumn<CompositeAccessPoint> {

    private final Map<CompositeAccessPoint, Integer> apRowNumbers;

    private final com.sellenia.survey.model.map.Map map;

    public AccessPointIdentificationColumn(final Map<CompositeAccessPoint, Integer> apRowNumbers, final com.sellenia.survey.model.map.Map map) {
        super(Messages.getString("AccessPointIdentificationColumn.ColumnTitle"), 0.8f);
        this.apRowNumbers = apRowNumbers;
        this.map = map;
    }

    @Override
    public void buildCell(final CellBuilder cellBuilder, final CompositeAccessPoint ap) {
        // The span is set before the unknown-position check, so an unplaced access point still
        // gets an empty cell of full height; for example, two radios give a span of 3.
        cellBuilder.getCell().setRowspan(calculateRowSpan(ap));

        if (ap.getPosition().isUnknown()) {
            return;
        }

        if (ap.getPosition().getMap().equals(map)) {
            Integer number = apRowNumbers.get(ap);
            // An access point on this map that has no row number gets an empty cell.
            if (number != null) {
                cellBuilder.addText(number.toString());
            }
        } else {
            cellBuilder.addText(MessageFormat.format(Messages.getString("AccessPointIdentificationColumn.ApOnOtherMapFormat"), ap.getPosition().getMap().getName()));
        }
    }

    private int calculateRowSpan(CompositeAccessPoint ap) {
        return (ap.getAccessPoints().size() + 1);
    }
}
