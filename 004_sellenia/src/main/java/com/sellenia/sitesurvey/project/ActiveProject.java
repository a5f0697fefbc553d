/*
 * Gives access to a project's BinaryStore through a single getter.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.survey.esx.store.BinaryStore;

public interface ActiveProject {
	
	BinaryStore getBinaryStore();

}
