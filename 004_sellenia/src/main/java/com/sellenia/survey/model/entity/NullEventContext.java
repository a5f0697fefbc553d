/*
 * Shared EventContext that discards every partUpdated notification, so holders need no null
 * checks.
 */
package com.sellenia.survey.model.entity;

public class NullEventContext implements EventContext {

	public static final EventContext INSTANCE = new NullEventContext();

	private NullEventContext() {
	}

	@Override
	public void partUpdated() { /* ignore */ }
}
