/*
 * Contract for a scan source: a validity check, a scan that yields Scannings, a display name and
 * visitor dispatch.
 */
package com.sellenia.client;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

import java.util.List;

public interface Scanner {

    boolean isValid();

    List<Scanning> scan() throws ScanFailedException;

    String getName();

    void accept(ScannerVisitor visitor);

}
