package com.sellenia.ui.tool;

import com.sellenia.ui.event.MouseEvent;

/**
 * Lets a tool decide whether a given wrapped mouse event is for it.
 */
public interface EventFilter {

	/**
	 * @return if this tool should handle the event.
	 */
	boolean accepts(MouseEvent event);

}
