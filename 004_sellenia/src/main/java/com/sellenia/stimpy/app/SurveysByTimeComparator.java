/*
 * Orders surveys by their recordings' time intervals, using the interval's own compareTo; it fails
 * if a survey has no recording.
 */
package com.sellenia.stimpy.app;

import com.sellenia.sitesurvey.model.survey.Survey;

import java.util.Comparator;

public class SurveysByTimeComparator implements Comparator<Survey> {
    @Override
    public int compare(Survey first, Survey second) {
        return first.getRecording().getTimeInterval().compareTo( second.getRecording().getTimeInterval() );
    }
}
