/*
 * Fills a table cell with an access point's BSSIDs, one per line, or leaves it empty for a
 * simulated access point.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.wifi.MACAddress;

/**
 * PDF report table column for MAC address.
 */
public class MACAddressColumn extends ReportTableColumn<CompositeAccessPoint> {

    /**
     * Joins the values with a newline delimiter, using each MACAddress's toString as its text.
     */
    private DelimiterFormatter<MACAddress> formatter = new DelimiterFormatter<MACAddress>("\n") {
        @Override
        public String getString(MACAddress t) {
            return t.toString();
        }
    };

    public MACAddressColumn() {
        super(Messages.getString("MACAddressColumn.Name"));
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, CompositeAccessPoint ap) {
        // An empty string is still added, so the row keeps a cell in this column.
        if (ap.isSimulated()) {
            // No MAC address with Simulated AP:s
            cellBuilder.addText("");
        } else {
            cellBuilder.addText(formatter.format(ap.listBssIdValues().iterator()));
        }
    }

}
