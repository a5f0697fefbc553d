/*
 * Fills the "#" column with each composite access point's row number from a shared map, spanning
 * several table rows.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.util.Map;

/**
 * PDF report table column for row number.
 */
public class NumberColumn extends ReportTableColumn<CompositeAccessPoint> {

    private final Map<CompositeAccessPoint, Integer> apRowNumbers;

    public NumberColumn(Map<CompositeAccessPoint, Integer> apRowNumbers) {
        super("#", 0.2f);
        this.apRowNumbers = apRowNumbers;
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, CompositeAccessPoint ap) {
        // The row span must be set before the number text is added. NotesNumberColumn skips it and
        // calls only addCellNumber.
        cellBuilder.getCell().setRowspan(calculateRowSpan(ap));
        addCellNumber(cellBuilder, ap);
    }

    protected void addCellNumber(CellBuilder cellBuilder, CompositeAccessPoint ap) {
        Integer number = apRowNumbers.get(ap);
        // An access point missing from the map gets a cell with no text, not an error.
        if (number != null) {
            cellBuilder.addText(number.toString());
        }
    }

    private int calculateRowSpan(CompositeAccessPoint ap) {
        // The span is one row more than the number of contained access points. For a composite
        // holding 3 access points the span is 3 + 1 = 4.
        return ap.getAccessPoints().size() + 1;
    }

}
