/*
 * Double-dispatch callback with one visit method for each concrete scanner kind, reached through
 * Scanner.accept.
 */
package com.sellenia.client;

import com.sellenia.survey.application.scanning.epe.EpeRssiScanner;

public interface ScannerVisitor {

    void visit(CardScanner cardScanner);

    void visit(EpeRssiScanner epeRssiScanner);

    void visit(NullScanner nullScanner);
    
}
