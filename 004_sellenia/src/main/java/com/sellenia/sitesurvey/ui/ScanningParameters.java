/*
 * Groups the objects scanning UI code needs into a single constructor argument: an interface
 * snapshot, the scanning status, the T201 and T301 configuration gateways, an Executor and a
 * ProxyScanner. Every field is public and final and is set once in the constructor without null
 * checks.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.client.ProxyScanner;
import com.sellenia.client.ScanningInterfaceSnapshot;
import com.sellenia.client.T201ConfigurationGateway;
import com.sellenia.client.T301ConfigurationGateway;
import com.sellenia.sitesurvey.scanning.ScanningStatus;

import java.util.concurrent.Executor;

public class ScanningParameters {
    public final ScanningInterfaceSnapshot snapshot;
    public final ScanningStatus scanningStatus;
    public final T201ConfigurationGateway t201ConfigurationGateway;
    public final T301ConfigurationGateway t301ConfigurationGateway;
    public final Executor executor;
    public final ProxyScanner proxyScanner;
    
    public ScanningParameters(
            final ScanningInterfaceSnapshot snapshot,
            final ScanningStatus scanningStatus,
            final T201ConfigurationGateway t201ConfigurationGateway,
            final T301ConfigurationGateway t301ConfigurationGateway,
            final Executor executor, 
            final ProxyScanner proxyScanner) {
        // References are stored as given, so later changes to these objects are visible through
        // this holder.
        this.snapshot = snapshot;
        this.scanningStatus = scanningStatus;
        this.t201ConfigurationGateway = t201ConfigurationGateway;
        this.t301ConfigurationGateway = t301ConfigurationGateway;
        this.executor = executor;
        this.proxyScanner = proxyScanner;
    }
}
