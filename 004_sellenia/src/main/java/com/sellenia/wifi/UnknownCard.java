/*
 * Implements Card with empty values for an unidentified card. Text getters return empty strings,
 * the MAC address is built from zero, the normalization identity is
 * DeviceIdentification.NULL_DEVICE and the band set is empty.
 */
package com.sellenia.wifi;

import com.sellenia.rssinormalization.DeviceIdentification;

import java.util.Collections;
import java.util.Set;

public class UnknownCard implements Card {

    public static final Card INSTANCE = new UnknownCard();

    public UnknownCard() {
    }

    @Override
    public String getDeviceName() {
        return ""; //$NON-NLS-1$
    }
    
    @Override
    public Driver getDriver() {
        return Driver.createEmpty();
    }

    @Override
    public String getFirmwareVersion() {
        return ""; //$NON-NLS-1$
    }

    @Override
    public MACAddress getMacAddress() {
        // A new MACAddress is created on every call.
        return new MACAddress(0L);
    }
    
    @Override
    public DeviceIdentification getNormalizationIdentification() {
        return DeviceIdentification.NULL_DEVICE;
    }

    @Override
    public String getVendorName() {
        return ""; //$NON-NLS-1$
    }

    @Override
    public Set<WlanBand> getWlanBands() {
        return Collections.emptySet();
    }
    
}
