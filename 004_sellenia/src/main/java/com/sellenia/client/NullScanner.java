/*
 * A single shared scanner that is never valid, has an empty name and fails every scan with
 * ScanFailedException. The private constructor makes INSTANCE the only instance, and visitors are
 * still called with it.
 */
package com.sellenia.client;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

import java.util.List;

public class NullScanner implements Scanner {

    public static final Scanner INSTANCE = new NullScanner();

    private NullScanner() {
    }

    public String getName() {
        return "";
    }

    public boolean isValid() {
        return false;
    }

    public List<Scanning> scan() throws ScanFailedException {
        throw new ScanFailedException();
    }

    public void accept(ScannerVisitor visitor) {
        visitor.visit(this);
    }
}
