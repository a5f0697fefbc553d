/*
 * Selects the surveys whose recording has route points on the given map.
 */
package com.sellenia.sitesurvey.model.survey;

import com.sellenia.survey.model.map.Map;

public class SurveyByMapSpecification implements SurveySpecification {

	private final Map map;

	public SurveyByMapSpecification(Map map) {
		this.map = map;
	}

	public boolean matches(Survey survey) {
		return survey.isOnMap(map);
	}

}
