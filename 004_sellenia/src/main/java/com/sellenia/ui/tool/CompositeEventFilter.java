package com.sellenia.ui.tool;

import com.sellenia.ui.event.MouseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter wrapper that combines the result of the wrapped filters.
 * The mouse event is accepted if and only if all wrapped filters accept it.
 */
public class CompositeEventFilter implements EventFilter {

	private final List<EventFilter> delegates = new ArrayList<>();

	/**
	 * Filters are checked in the order given. With no filters every event is accepted.
	 */
	public CompositeEventFilter(EventFilter... filters) {
		for (EventFilter each : filters) {
			delegates.add(each);
		}
	}

	@Override
	public boolean accepts(MouseEvent wrapper) {
		for (EventFilter each : delegates) {
			// Stops at the first rejecting filter, so later filters never see that event.
			if (!each.accepts(wrapper)) {
				return false;
			}
		}
		return true;
	}

	public void addEventFilter(EventFilter delegate) {
		delegates.add(delegate);
	}

}
