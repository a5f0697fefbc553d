/*
 * Filters access points by WLAN band for list views. An empty band selection matches everything. A
 * simulated access point matches when its single band is selected, and a measured one matches when
 * any of its band-channel pairs uses a selected band.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.WlanBand;

import java.util.List;

public class BandListSpecification implements Specification<AccessPoint> {

    private final List<WlanBand> selectedBands;

    public BandListSpecification(List<WlanBand> selectedBands) {
        this.selectedBands = selectedBands;
    }

    @Override
    public boolean matches(AccessPoint t) {
        // With no bands selected, the filter is off and every access point matches.
        if (selectedBands.size() == 0) {
            return true;
        }

        // Any access point that is not simulated is cast to DefaultAccessPoint, so another
        // implementation type would fail the cast.
        if (t.isSimulated()) {
            SimulatedAccessPoint simulatedAp = (SimulatedAccessPoint) t;
            return selectedBands.contains(simulatedAp.getWlanBand());
        } else {
            DefaultAccessPoint measuredAp = (DefaultAccessPoint) t;
            for (BandChannel bc : measuredAp.listBandChannels()) {
                if (selectedBands.contains(bc.getBand())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Prints the selected bands, which is convenient when logging the active filter.
     */
    @Override
    public String toString() {
        return selectedBands.toString();
    }

}
