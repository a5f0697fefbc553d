package com.sellenia.sitesurvey.gps;

import com.sellenia.commons.event.UpdateListener;

/**
 * Forwards every run-status call to a controller that is supplied later. This lets the object be
 * wired up before the real controller exists.
 */
public class DelegatingGpsRunStatusController implements GpsRunStatusController {
    private GpsRunStatusController delegate;

    public void addStatusListener(UpdateListener listener) {
        // Every forwarding method throws IllegalStateException until setDelegate is called with a
        // non-null controller.
        assertDelegateIsSet();
        delegate.addStatusListener(listener);
    }

    public boolean isInstalled() {
        assertDelegateIsSet();
        return delegate.isInstalled();
    }

    public boolean isRunning() {
        assertDelegateIsSet();
        return delegate.isRunning();
    }

    public void start() {
        assertDelegateIsSet();
        delegate.start();
    }

    public void stop() {
        assertDelegateIsSet();
        delegate.stop();
    }

    /**
     * The delegate can be swapped at any time, and later calls go to the new one.
     */
    public void setDelegate(GpsRunStatusController delegate) {
        this.delegate = delegate;
    }

    private void assertDelegateIsSet() {
        if (delegate == null) {
            throw new IllegalStateException("delegate not set");
        }
    }
}
