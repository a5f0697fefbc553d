/*
 * Names the WLAN band of each access point. A simulated access point uses its own band, and any
 * other access point uses the band of its first measurement. UNKNOWN is shown as a localized
 * label, and every other band is shown as its toString.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.wifi.WlanBand;

public class WlanBandColumn extends ReportTableColumn<AccessPoint> {

    public WlanBandColumn() {
        super(Messages.getString("WlanBandColumn.Name")); //$NON-NLS-1$
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, AccessPoint ap) {
        if (ap instanceof SimulatedAccessPoint) {
            SimulatedAccessPoint simAp = (SimulatedAccessPoint) ap;
            cellBuilder.addText(getNameFor(simAp.getWlanBand()));
        } else {
            // Only the first measurement is read, so the measurement list must be non-empty or
            // get(0) throws IndexOutOfBoundsException.
            cellBuilder.addText(getNameFor(ap.listAccessPointMeasurements().get(0).getWlanBand()));
        }
    }

    private String getNameFor(WlanBand wlanBand) {
        // UNKNOWN is compared by identity, which is how enum constants compare.
        if (wlanBand == WlanBand.UNKNOWN) {
            return Messages.getString("WlanBandColumn.Unknown"); //$NON-NLS-1$
        } else {
            return wlanBand.toString();
        }
    }

}
