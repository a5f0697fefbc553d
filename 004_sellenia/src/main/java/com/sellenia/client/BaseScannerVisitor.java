package com.sellenia.client;

import com.sellenia.survey.application.scanning.epe.EpeRssiScanner;

/**
 * Visitor that ignores every scanner; subclasses override the visits they care about.
 */
public class BaseScannerVisitor implements ScannerVisitor {

    public void visit(CardScanner cardScanner) {
    }

    public void visit(EpeRssiScanner epeRssiScanner) {
    }

    public void visit(NullScanner nullScanner) {
    }
}
