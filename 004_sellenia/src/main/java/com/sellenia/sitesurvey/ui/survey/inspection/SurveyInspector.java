/*
 * Declares how a Survey is stepped through over time. A survey or time point is selected, the next
 * or previous scanning is inspected, and the current survey, scanning, time and route position are
 * read back; clear drops the selection.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.inspection.Inspector;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;

/**
 * Inspects {@link Survey} over time
 */
public interface SurveyInspector extends Inspector {

    boolean isSurveySelected();

    Survey selectedSurvey();

    Scanning selectedScanning();

    TimePoint selectedTime();

    boolean hasSelectedScanning();

    boolean hasNextScanning();

    boolean hasPreviousScanning();

    Scanning nextScanning();

    Scanning previousScanning();

    void inspectNextScanning();

    void inspectPreviousScanning();

    void inspect(TimePoint time);

    /** provide time and survey
     */
    void inspect(TimePoint time, Survey survey);

    void inspect(Survey survey);

    RouteScanning selectedRecordingScanning();

    void clear();
}
