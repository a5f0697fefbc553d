package com.sellenia.sitesurvey.scanning;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of {@link ScanningSource} and {@link ScanningSink}
 * which merely forwards all scans to the sinks.
 */
public class DefaultScanningSource implements ScanningSource, ScanningSink {

    /**
     * Sinks receive scans in the order they were added. A sink added twice gets each scan twice,
     * and with no sinks a scan is dropped.
     */
    private List<ScanningSink> sinks = new ArrayList<ScanningSink>();

    @Override
    public void push(Scanning scanning) {
        for (ScanningSink sink : sinks) {
            sink.push(scanning);
        }
    }

    @Override
    public void addSink(ScanningSink sink) {
        sinks.add(sink);
    }

}
