/*
 * Callbacks for surveys added to or removed from a repository.
 */
package com.sellenia.sitesurvey.model.survey;

public interface SurveyRepositoryListener {

	public void surveyAdded(Survey survey);

	public void surveyRemoved(Survey recording);

}
