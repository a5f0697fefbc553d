/*
 * Receives a single float value each time a source reports a change.
 */
package com.sellenia.sitesurvey.prototypes.jmx;

public interface ValueCallback {
    public void valueChanged(float value);
}
