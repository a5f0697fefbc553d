/*
 * Forwards every Scanner call to a delegate that can be replaced, and notifies registered
 * listeners whenever setScanner installs a different delegate. The delegate starts as
 * NullScanner.INSTANCE, so callers keep one ProxyScanner while the scanner behind it changes.
 */
package com.sellenia.client;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

import java.util.List;

import org.apache.log4j.Logger;

public class ProxyScanner implements Scanner {
    private static final Logger LOGGER = Logger.getLogger(ProxyScanner.class);
    private Scanner delegate;
    private final UpdateSupport updateSupport = new UpdateSupport();

    public ProxyScanner() {
        delegate = NullScanner.INSTANCE;
    }
    
    /**
     * A null delegate reports invalid instead of failing, so polling callers just skip scanning.
     */
    public boolean isValid() {
        if (delegate == null) {
            return false;
        }
        return delegate.isValid();
    }

    public List<Scanning> scan() throws ScanFailedException {
        if (delegate == null) {
            throw new ScanFailedException();
        }
        return delegate.scan();
    }

    /**
     * Passing the current delegate again is a no-op: nothing is logged and listeners are not
     * notified.
     */
    public void setScanner(Scanner newScanner) {
        if (newScanner == delegate) {
            return;
        }
        LOGGER.info("Selected " + newScanner.getName());
        this.delegate = newScanner;
        updateSupport.stateUpdated();
    }
    
    public Scanner getScanner() {
        return delegate;
    }
    
    public String getName() {
        return delegate.getName();
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }

    /**
     * Visitors see the concrete delegate, not the proxy.
     */
    public void accept(ScannerVisitor visitor) {
        delegate.accept(visitor);
    }



}
