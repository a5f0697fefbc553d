package com.sellenia.visualization;

import java.util.List;

/**
 * One heatmap visualization as handed out by the visualization manager. The area queries return
 * one list per range (colour level); each list holds the MapArea pieces whose value falls in that
 * range.
 */
public interface NextGenerationVisualization extends InterestRegionListener, ActiveQuantitiesListener,
        VisualizationProgressListener {

    String getName();

    GeneralRangeListener getRangeListener();

    ActiveQuantitiesListener getActiveQuantitiesListener();

    VisualizationProgressListener getVisualizationProgressListener();

    /** The areas per range on the given map. */
    List[] getAreas(long mapId) throws InterruptedException;

    /** The areas per range on the map of the current interest region. */
    List[] getAreas() throws InterruptedException;

    /** The areas per range on the given map, smoothed over the given distance in meters. */
    List[] getSmoothedAreas(long mapId, double smoothRadius) throws InterruptedException;

    List[] getSmoothedAreas(double smoothRadius) throws InterruptedException;

    /** The areas per range on the given map, one value per zone. */
    List[] getZoneAreas(long mapId) throws InterruptedException;

    List[] getZoneAreas() throws InterruptedException;

    /** Drops the calculated results, so the next query calculates anew. */
    void nullify();
}
