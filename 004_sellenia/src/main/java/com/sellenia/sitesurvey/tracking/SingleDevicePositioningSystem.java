/*
 * Positions one scanning device: reset prepares it, isReady reports the result, and update turns
 * each scanning into a position.
 */
package com.sellenia.sitesurvey.tracking;

import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.survey.model.map.Position;

import java.util.List;

public interface SingleDevicePositioningSystem {
    Position update(Scanning scanning);

    void reset();

    boolean isReady();

    List<Problem> listProblems();
}
