package com.sellenia.routing;

import com.sellenia.positioning.derivative.event.context.ContextEventManager;

/**
 * Context event manager that can also map a creator to its state.
 */
public interface ResolvingContextEventManager extends ContextEventManager{
	/**
	 * Resolves the context state for the given creator.
	 */
	public ContextState resolveSource(ReportingContextCreator reportingContextCreator);

}
