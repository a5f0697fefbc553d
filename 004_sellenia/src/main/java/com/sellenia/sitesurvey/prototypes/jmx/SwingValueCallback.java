/*
 * Wraps a ValueCallback so valueChanged always reaches the delegate on the Swing event thread. The
 * delegate is called directly when already on that thread and queued with invokeLater otherwise.
 */
package com.sellenia.sitesurvey.prototypes.jmx;

import javax.swing.SwingUtilities;

public class SwingValueCallback implements ValueCallback {
    private final ValueCallback delegate;
    
    public SwingValueCallback(ValueCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void valueChanged(final float value) {
        if(SwingUtilities.isEventDispatchThread()) {
            delegate.valueChanged(value);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    delegate.valueChanged(value);
                }
            });
        }
    }
    
    @Override
    public String toString() {
        return delegate.toString();
    }
}
