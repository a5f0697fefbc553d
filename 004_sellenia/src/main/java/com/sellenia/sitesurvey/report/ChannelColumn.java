/*
 * A table column that shows an access point's channel. A simulated access point shows its one
 * channel. Any other access point lists the channels of all its measurements, separated by commas.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;

public class ChannelColumn extends ReportTableColumn<AccessPoint> {

    /**
     * Turns each measurement into its channel text for the comma-delimited formatter.
     */
    private DelimiterFormatter<AccessPointMeasurement> formatter = new DelimiterFormatter<AccessPointMeasurement>(",") {
        @Override
        public String getString(AccessPointMeasurement t) {
            return t.getChannel().toString();
        }
    };

    public ChannelColumn() {
        super(Messages.getString("ChannelColumn.Name"));
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, AccessPoint ap) {
        // Checked first, because a simulated point reports its own channel instead of going
        // through its measurements.
        if (ap instanceof SimulatedAccessPoint) {
            SimulatedAccessPoint simAp = (SimulatedAccessPoint) ap;
            cellBuilder.addText(simAp.getChannel().toString());
        } else {
            cellBuilder.addText(formatter.format(ap.listAccessPointMeasurements().iterator()));
        }
    }
}
