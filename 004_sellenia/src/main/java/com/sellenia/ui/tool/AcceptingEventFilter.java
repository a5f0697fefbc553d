package com.sellenia.ui.tool;

import com.sellenia.ui.event.MouseEvent;

/**
 * An event filter that accepts all events.
 */
public class AcceptingEventFilter implements EventFilter {

	@Override
	public boolean accepts(MouseEvent event) {
		// Always true; suitable as a default or neutral filter.
		return true;
	}

}
