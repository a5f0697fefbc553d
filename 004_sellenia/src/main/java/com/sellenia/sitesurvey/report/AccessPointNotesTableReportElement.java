/*
 * Table element that lists only access points with a non-empty description. It pairs a notes
 * column with a row-number column when a number map is given, or with a MAC address column when
 * the map is null. Because the superclass adds nothing for an empty row list, no table appears
 * when no access point has notes.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccessPointNotesTableReportElement extends AbstractTableReportElement<CompositeAccessPoint> {

    public AccessPointNotesTableReportElement(final List<CompositeAccessPoint> accessPoints, Map<CompositeAccessPoint, Integer> apRowNumbers) {
        super(columns(apRowNumbers), apsWithNotes(accessPoints));
    }

    private static List<CompositeAccessPoint> apsWithNotes(
            final List<CompositeAccessPoint> accessPoints) {
        List<CompositeAccessPoint> result = new ArrayList<CompositeAccessPoint>();
        for (CompositeAccessPoint each : accessPoints) {
            // An empty description leaves the access point out of the table.
            if (! each.getDescription().isEmpty()) {
                result.add(each);
            }
        }
        return result;
    }

    public AccessPointNotesTableReportElement(List<CompositeAccessPoint> unplacedAccessPoints) {
        // Passing null for the row numbers selects the MAC address column. The list filtered here
        // is filtered again in the delegated constructor, with no further change.
        this(apsWithNotes(unplacedAccessPoints), null);
    }

    private static List<ReportTableColumn<CompositeAccessPoint>> columns(Map<CompositeAccessPoint, Integer> apRowNumbers) {
        ArrayList<ReportTableColumn<CompositeAccessPoint>> result = new ArrayList<ReportTableColumn<CompositeAccessPoint>>();
        if (apRowNumbers == null) {
            result.add(new MACAddressColumn());
        } else {
            // The same row numbers map given to the constructor is used to label each note.
            result.add(new NotesNumberColumn(apRowNumbers));
        }
        result.add(new AccessPointNotesColumn());
        return result;
    }

}
