/*
 * Derives a ScanningConfiguration from a Scanner by double dispatch. getScanningConfigurationFrom
 * has the scanner call back the matching visit method. Only a CardScanner produces a new
 * configuration, built from its scanning interface's wait time, channels, bands and regulatory
 * domain; other scanner types leave the previous value in place.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.client.CardScanner;
import com.sellenia.client.NullScanner;
import com.sellenia.client.Scanner;
import com.sellenia.client.ScannerVisitor;
import com.sellenia.sitesurvey.model.survey.scanning.NullScanningConfiguration;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.survey.application.scanning.epe.EpeRssiScanner;

public class ScanningConfigurationGnome implements ScannerVisitor {

    /**
     * Starts as the null configuration, which is returned until a CardScanner is visited. The
     * field persists across calls, so an instance keeps the last card configuration.
     */
    private ScanningConfiguration scanningConfiguration = NullScanningConfiguration.INSTANCE;

    @Override
    public void visit(final CardScanner scanner) {
        scanningConfiguration = new ScanningConfiguration(
                scanner.getScanningInterface().getChannelWaitTime(), 
                scanner.getScanningInterface().getScanChannels(),
                scanner.getScanningInterface().getScanBands(),
                scanner.getScanningInterface().getRegulatoryDomain());
    }

    @Override
    public void visit(final NullScanner scanner) {
        // don't want to overwrite it
    }

    /**
     * The result relies on accept calling back into this visitor. For a NullScanner or
     * EpeRssiScanner the previous result is returned unchanged.
     */
    public ScanningConfiguration getScanningConfigurationFrom(final Scanner scanner) {
        scanner.accept(this);
        return scanningConfiguration;
    }

    @Override
    public void visit(final EpeRssiScanner scanner) {
        // don't want to overwrite it
    }
}
