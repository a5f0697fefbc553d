/*
 * Callback receiving a TimePoint the user picks on the survey chart.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.TimePoint;

public interface TimeSelectionListener {

    public void timeSelected(TimePoint time);
    
}
