/*
 * Declares positioning accuracy analysis over a list of surveys, returning an array of accuracy
 * statistics.
 */
package com.sellenia.sitesurvey.heatmap.updater;

import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.sitesurvey.model.survey.Survey;

import java.util.List;

public interface AccuracyStatisticsService {
    PositioningAccuracyStatistics[] analyzeSurveys(List<Survey> surveys);
}
