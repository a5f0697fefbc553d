/*
 * Observable holder of the current heatmap. It starts at Heatmap.EMPTY rather than null, and
 * publish stores a new value after a debug log.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.event.ObservableReference;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;

import org.apache.log4j.Logger;

public class HeatmapPublisher extends ObservableReference<Heatmap> {

    public HeatmapPublisher() {
        super(Heatmap.EMPTY);
    }
    
    public Heatmap getHeatmap() {
        return getValue();
    }
    
    public void publish(Heatmap heatmap) {
        Logger logger = getLogger();
        if (logger.isDebugEnabled()) {
            logger.debug("Publishing heatmap: " + heatmap);
        }
        // Stores the new heatmap as the observable reference's value.
        setValue(heatmap);
    }
    
    private Logger getLogger() {
        return VisualizationLogger.getLogger();
    }
    
}
