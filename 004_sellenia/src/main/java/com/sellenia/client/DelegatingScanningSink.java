/*
 * Forwards each pushed scanning to a replaceable sink. It starts with the do-nothing sink, so
 * pushes made before setDelegate are discarded. setDelegate redirects all later pushes.
 */
package com.sellenia.client;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.ScanningSink;

public class DelegatingScanningSink implements ScanningSink {

    private ScanningSink delegate;

    public DelegatingScanningSink() {
        this(NullScanningSink.INSTANCE);
    }

    public DelegatingScanningSink(ScanningSink delegate) {
        this.delegate = delegate;
    }

    public void setDelegate(ScanningSink delegate) {
        this.delegate = delegate;
    }

    public void push(Scanning scanning) {
        delegate.push(scanning);
    }
}
