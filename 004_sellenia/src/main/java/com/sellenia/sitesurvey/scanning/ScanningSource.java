/*
 * Lets sinks register to receive the scannings this source produces.
 */
package com.sellenia.sitesurvey.scanning;

public interface ScanningSource {

    void addSink(ScanningSink sink);
}
