package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.util.Map;

/**
 * PDF report table column for notes number. Same as regular number column
 * but it does not set a row span on the cell.
 */
public class NotesNumberColumn extends NumberColumn {

    public NotesNumberColumn(Map<CompositeAccessPoint, Integer> apRowNumbers) {
        super(apRowNumbers);
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, CompositeAccessPoint ap) {
        addCellNumber(cellBuilder, ap);
    }

}
