/*
 * A sink whose push discards each scanning. INSTANCE is the shared one that DelegatingScanningSink
 * starts with.
 */
package com.sellenia.client;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.ScanningSink;

public class NullScanningSink implements ScanningSink {

    public static final ScanningSink INSTANCE = new NullScanningSink();

    public void push(Scanning scanning) {
    }
}
