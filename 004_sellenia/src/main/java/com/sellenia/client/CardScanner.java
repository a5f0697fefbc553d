package com.sellenia.client;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

import java.util.Collections;
import java.util.List;

/**
 * Scans with one interface of a Wi-Fi card. It stays valid while the card is still present in the
 * snapshot of the machine's interfaces.
 */
public class CardScanner implements Scanner {

    private final ScanningInterface scanningInterface;
    private final ScanningInterfaceSnapshot snapshot;

    public CardScanner(ScanningInterface scanningInterface, ScanningInterfaceSnapshot snapshot) {
        this.scanningInterface = scanningInterface;
        this.snapshot = snapshot;
    }

    public ScanningInterface getScanningInterface() {
        return scanningInterface;
    }

    public boolean isValid() {
        return snapshot.isValid(scanningInterface);
    }

    /**
     * One scan with the card.
     */
    public List<Scanning> scan() throws ScanFailedException {
        if (!isValid()) {
            throw new ScanFailedException();
        }
        return Collections.singletonList(scanningInterface.scan());
    }

    public String getName() {
        return scanningInterface.getCard().getDeviceName();
    }

    public void accept(ScannerVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public int hashCode() {
        return scanningInterface.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CardScanner)) {
            return false;
        }
        return ((CardScanner) obj).scanningInterface.equals(scanningInterface);
    }

    @Override
    public String toString() {
        return "CardScanner<" + scanningInterface + ">"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
