/*
 * Fills the transmit-power cell for an access point: a simulated access point shows its power in
 * milliwatts as formatted by Double.toString (100 mW gives "100.0"), and any other access point
 * gets an empty cell.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;

public class TransmitPowerColumn extends ReportTableColumn<AccessPoint> {

    public TransmitPowerColumn() {
        super(Messages.getString("TransmitPowerColumn.TxPower_mW")); //$NON-NLS-1$
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, AccessPoint ap) {
        if (ap instanceof SimulatedAccessPoint) {
            SimulatedAccessPoint simAp = (SimulatedAccessPoint) ap;
            cellBuilder.addText(Double.toString(simAp.getTransmitPower().toMilliWatts()));
        } else {
            cellBuilder.addText(""); //$NON-NLS-1$
        }
    }
}
