package com.sellenia.sitesurvey.license.features;

/**
 * {@link FeatureManager}-listener interface.
 */
public interface FeatureManagerListener {

	/**
	 * A feature has been invoked.
	 */
	public void featureInvoked (String featureName);
	
}
