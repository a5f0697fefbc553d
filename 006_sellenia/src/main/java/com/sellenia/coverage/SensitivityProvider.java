/*
 * Maps a band and a requested data rate to a sensitivity. It takes the first setup whose
 * technology matches the band, then the first rate in that setup that is at least the requested
 * rate, and returns NaN when no setup matches or no rate is high enough.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.WLAN_BAND;

public class SensitivityProvider implements ThroughputFunction {

    DataRateSettings settings;

    public SensitivityProvider(DataRateSettings settings) {
        super();
        this.settings = settings;
    }

    private double sensitivityFor(DataRateSetup dataRateSetup, double requestedDataRate) {
        for (int i = 0; i < dataRateSetup.getDataRates().length; i++) {
            // The rates are scanned in array order. Example: rates 6, 12 and 24 with a request of
            // 10 return the 12 entry's sensitivity, while a request of 30 returns NaN.
            if (dataRateSetup.getDataRates()[i].getRate() >= requestedDataRate) {
                return dataRateSetup.getDataRates()[i].getSensitivity();
            }
        }
        return Double.NaN;
    }

    @Override
    public double evaluate(WLAN_BAND radioTechnology, double requestedDataRate) {
        for (int i = 0; i < settings.getSetups().length; i++) {
            if (settings.getSetups()[i].getTechnology() == radioTechnology) {
                return sensitivityFor(settings.getSetups()[i], requestedDataRate);
            }
        }
        return Double.NaN;
    }

}
