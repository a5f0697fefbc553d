/*
 * Callback through which a part reports that it has been updated.
 */
package com.sellenia.survey.model.entity;

public interface EventContext {

	public void partUpdated();
}
