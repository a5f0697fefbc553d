/*
 * Receives each Scanning that a scanner produces.
 */
package com.sellenia.sitesurvey.scanning;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

public interface ScanningSink {

    void push(Scanning scanning);
}
