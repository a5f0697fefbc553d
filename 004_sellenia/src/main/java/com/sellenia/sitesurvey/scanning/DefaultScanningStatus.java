/*
 * Reports whether scanning is active by delegating to ProxyScanner.isValid, and passes the proxy's
 * update events on to its own listeners. The constructor registers a listener on the proxy, so
 * each proxy update calls stateUpdated on this object's UpdateSupport. Listeners added here are
 * therefore notified only when the proxy fires.
 */
package com.sellenia.sitesurvey.scanning;

import com.sellenia.client.ProxyScanner;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

/**
 * Default implementation of {@link ScanningStatus}.
 */
public class DefaultScanningStatus implements ScanningStatus {

    private UpdateSupport updateSupport = new UpdateSupport();
    private final ProxyScanner proxyScanner;

    public DefaultScanningStatus(ProxyScanner proxyScanner) {
        this.proxyScanner = proxyScanner;
        proxyScanner.addUpdateListener(createListener());
    }

    private UpdateListener createListener() {
        return new UpdateListener() {

            @Override
            public void stateUpdated() {
                // Forwards the proxy's event without checking whether isScanning() actually
                // changed.
                updateSupport.stateUpdated();
            }
        };
    }

    @Override
    public boolean isScanning() {
        return proxyScanner.isValid();
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

}
