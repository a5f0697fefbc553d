/*
 * Fills a table cell with the network SSID of each measurement of an access point, one per line.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;

/**
 * PDF report table column for networks.
 */
public class NetworkColumn extends ReportTableColumn<AccessPoint> {

    /**
     * Each measurement contributes the SSID of its network; the formatter puts a newline between
     * entries.
     */
    private DelimiterFormatter<AccessPointMeasurement> formatter = new DelimiterFormatter<AccessPointMeasurement>("\n") {
        @Override
        public String getString(AccessPointMeasurement t) {
            return t.getNetwork().getSsid();
        }
    };

    public NetworkColumn() {
        super(Messages.getString("NetworkColumn.Name"));
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, AccessPoint ap) {
        cellBuilder.addText(formatter.format(ap.listAccessPointMeasurements().iterator()));

    }

}
