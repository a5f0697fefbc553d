/*
 * Context event creator that can also generate reports from a resolving engine, model service info
 * and map point source, write through a print stream pool, and expose its state.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.derivative.event.context.ContextEventCreator;
import com.sellenia.util.text.PrintStreamPool;

public interface ReportingContextCreator extends ContextEventCreator {
    public void generate(ResolvingContextEventManager resolverEngine, ModelServiceInfo config, MapPointSource mapSource);
    public void setPrintStreamPool(PrintStreamPool printStreamPool);
    public ContextState getState();
}
