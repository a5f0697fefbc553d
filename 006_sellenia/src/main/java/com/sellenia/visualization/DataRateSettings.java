package com.sellenia.visualization;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.conversion.ConversionFunction;

/**
 * The rate tables of one adapter chipset, one setup per technology, with the identification of
 * the chipset for signal-strength normalization and the conversion function chosen for it.
 */
public class DataRateSettings {

    private final DataRateSetup[] setups;
    private final String chipsetName;
    private final DeviceIdentification deviceIdentification;
    private ConversionFunction conversionFunction;

    public DataRateSettings(DataRateSetup setup, String chipsetName) {
        this(new DataRateSetup[] { setup }, chipsetName, null);
    }

    public DataRateSettings(DataRateSetup[] setups, String chipsetName) {
        this(setups, chipsetName, null);
    }

    public DataRateSettings(DataRateSetup[] setups, String chipsetName,
            DeviceIdentification deviceIdentification) {
        this.setups = setups;
        this.chipsetName = chipsetName;
        this.deviceIdentification = deviceIdentification;
    }

    public DataRateSetup[] getSetups() {
        return setups;
    }

    public String getChipsetName() {
        return chipsetName;
    }

    public DeviceIdentification getDeviceIdentification() {
        return deviceIdentification;
    }

    /** The conversion function set for this chipset, null until one is set. */
    public ConversionFunction getConversionFunction() {
        return conversionFunction;
    }

    public void setConversionFunction(ConversionFunction conversionFunction) {
        this.conversionFunction = conversionFunction;
    }
}
