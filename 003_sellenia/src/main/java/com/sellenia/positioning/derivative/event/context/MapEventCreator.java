package com.sellenia.positioning.derivative.event.context;

import com.sellenia.positioning.system.PositioningStateAnalyzer;

import java.util.List;

/**
 * Analyses received positioning results and recognizes transitions
 * of tagged assets between floors.
 */
public interface MapEventCreator extends PositioningStateAnalyzer{

	/**
	 * Analyzer name, distinct from ContextEventCreator.NAME. getMapEvents is documented to return
	 * an empty list when nothing is pending.
	 */
	String NAME = "MapEventCreator";

	/**
	 * 
	 * @return Returns collection of {@link MapEvent}'s. Returns an empty list, if there are no pending
	 * events.
	 * @see MapEvent
	 */
	List getMapEvents();
	
	/**
	 * Sets the MAC of the tag for which debug info is produced.
	 * 
	 * @param tagMAC
	 */
	public void setDebugInfoTagMAC(String tagMAC);
}
