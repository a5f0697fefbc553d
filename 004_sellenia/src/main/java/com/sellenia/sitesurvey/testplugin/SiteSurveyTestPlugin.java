/*
 * Contract for test plugins: a single hook that receives the running application and may throw any
 * exception.
 */
package com.sellenia.sitesurvey.testplugin;

import com.sellenia.sitesurvey.SiteSurveyApplication;

/**
 * Interface for test plugins.
 */
public interface SiteSurveyTestPlugin {
	void runTest(SiteSurveyApplication application) throws Exception;
}
