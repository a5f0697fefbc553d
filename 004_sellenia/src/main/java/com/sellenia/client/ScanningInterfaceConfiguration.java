/*
 * Pairs a scanning interface with the scanning configuration recorded for it; both are fixed at
 * construction.
 */
package com.sellenia.client;

import com.sellenia.sitesurvey.scanning.ScanningConfiguration;

/**
 * equals and hashCode are not overridden, so sets of these compare by object identity.
 */
public class ScanningInterfaceConfiguration {

    private final ScanningInterface scanningInterface;
    private final ScanningConfiguration configuration;

    public ScanningInterfaceConfiguration(ScanningInterface scanningInterface, ScanningConfiguration scanningConfiguration) {
        this.scanningInterface = scanningInterface;
        this.configuration = scanningConfiguration;
    }

    public ScanningConfiguration getConfiguration() {
        return configuration;
    }
    
    public ScanningInterface getScanningInterface() {
        return scanningInterface;
    }

    @Override
    public String toString() {
        return "ScanningInterface: " + scanningInterface + ", ScannningConfiguration: " + configuration; 
    }
}
