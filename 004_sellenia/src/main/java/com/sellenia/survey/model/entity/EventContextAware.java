/*
 * Implemented by objects that accept an EventContext to report their updates to.
 */
package com.sellenia.survey.model.entity;

public interface EventContextAware {

	public void setEventContext(EventContext context);
}
