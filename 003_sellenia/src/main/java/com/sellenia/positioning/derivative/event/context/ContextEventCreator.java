package com.sellenia.positioning.derivative.event.context;

import com.sellenia.positioning.system.PositioningStateAnalyzer;

import java.util.List;

/**
 * Analyzer whose pending ContextEvent objects are read with getContextEvents, which gives an empty
 * list, not null, when none are waiting.
 */
public interface ContextEventCreator extends PositioningStateAnalyzer{

	String NAME = "ContextEventCreator";

	/**
	 * 
	 * @return Returns collection of {@link ContextEvent}'s. Returns an empty list, if there are no pending
	 * events.
	 * @see ContextEvent
	 */
	List getContextEvents();
	
	/**
	 * Sets the MAC of the tag for which debug info is produced.
	 */
	public void setDebugInfoTagMAC(String tagMAC);
}
