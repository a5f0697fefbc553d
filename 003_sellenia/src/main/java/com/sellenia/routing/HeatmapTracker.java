/*
 * Extends Placeholder4 with an ObjectFactoryService assigned through setObjectFactory, a history
 * list and a kernel width starting at 2.0, and logs under the heatmap category.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class HeatmapTracker extends Placeholder4 {

    // Constants -----------------------------------------------------

    static Logger logger =
        Logger.getLogger("com.sellenia.positioning.derivative.heatmap");

    // Fields --------------------------------------------------------

    private ObjectFactoryService objectFactory;

    /**
     * Final, so the same list instance lasts for the tracker's lifetime and only its contents can
     * change.
     */
    private final ArrayList history = new ArrayList();

    private double kernelWidth = 2.0;

    // Constructors --------------------------------------------------

    public HeatmapTracker(TrackingContext context) {
    }

    // Methods -------------------------------------------------------

    public void setObjectFactory(ObjectFactoryService objectFactory) {
        this.objectFactory = objectFactory;
    }
}
