/*
 * Supplies one map Position; SurveyInspector hands one back for its selected recording scanning.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.survey.model.map.Position;

public interface RouteScanning {
    Position position();
}
