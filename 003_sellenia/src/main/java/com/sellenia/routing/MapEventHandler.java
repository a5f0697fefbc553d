/*
 * Map event creator that is set up with factory settings, model service info and a point source,
 * and that accepts a log stream pool.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.derivative.event.context.MapEventCreator;
import com.sellenia.util.text.PrintStreamPool;

public interface MapEventHandler extends MapEventCreator {

    void setup(StateAnalyzerFactory settingstg, ModelServiceInfo service, MapPointSource source);

    ContextMarker getEventSource();

    void setLogPool(PrintStreamPool pool);
}
