/*
 * Wraps a ModuleBasedVisualization behind NextGenerationVisualization and logs the duration of
 * each area request at debug level. Slot-based calls turn the slot index into a map ID through the
 * manager's lookup table when there is one, and otherwise use the slot index unchanged, before
 * calling the matching ForMap method. When the wrapped object is a BaseVisualization, those
 * methods pass it both slot and map. Otherwise they call the plain map-based getter, which drops
 * the slot index. Listener and progress calls pass straight through.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.ActiveQuantitiesListener;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.InterestRegion;
import com.sellenia.visualization.ModuleBasedVisualization;
import com.sellenia.visualization.NextGenerationVisualization;
import com.sellenia.visualization.VisualizationProgress;
import com.sellenia.visualization.VisualizationProgressListener;
import com.sellenia.visualization.administration.DefaultVisualizationManager;

import java.util.List;

public class VisualizationDelegate implements
        NextGenerationVisualization {

    final ModuleBasedVisualization visualization;
    final DefaultVisualizationManager manager;

    public VisualizationDelegate(DefaultVisualizationManager manager, ModuleBasedVisualization visualizationModule) {
        super();
        this.manager = manager;
        this.visualization = visualizationModule;
    }

    @Override
    public ActiveQuantitiesListener getActiveQuantitiesListener() {
        return visualization.getActiveQuantitiesListener();
    }

    @Override
    public void nullify() {
    }

    @Override
    public List[] getAreas(long slotIndex) throws InterruptedException {
        // Example: with no lookup table, slot 7 is queried as map 7. With a table, the map becomes
        // getNewMapId(7), while 7 is still passed on as the slot.
        long mapId = slotIndex;
        if (DefaultVisualizationManager.getMapIdLookupTable(manager) != null) {
            mapId = DefaultVisualizationManager.getMapIdLookupTable(manager).getNewMapId(slotIndex);
        }
        return getAreasForMap(slotIndex, mapId);
    }

    public List[] getAreasForMap(long slotIndex, long mapId)
            throws InterruptedException {
        // Wall-clock timing with millisecond granularity that covers only the dispatch below.
        long then = System.currentTimeMillis();

        List[] result;
        // Only a BaseVisualization receives the slot index; any other visualization is asked by
        // map alone.
        if (visualization instanceof BaseVisualization) {
            BaseVisualization coverageModule = (BaseVisualization) visualization;
            result = coverageModule.computeAreas(slotIndex, mapId);
        }
        else {
            result = visualization.getAreas(mapId);
        }

        long now = System.currentTimeMillis();

        DefaultVisualizationManager.logger.debug("Visualization " + getName()
                + " getAreas(mapId) called, " + (now - then) + " ms");

        return result;
    }

    @Override
    public List[] getAreas() throws InterruptedException {
        long then = System.currentTimeMillis();
        // No slot or map is given here, so the wrapped visualization chooses which areas to
        // return; this call only adds timing.
        List[] result = visualization.getAreas();
        long now = System.currentTimeMillis();

        DefaultVisualizationManager.logger.debug("Visualization " + getName()
                + " getAreas() called, " + (now - then) + " ms");
        return result;
    }

    @Override
    public String getName() {
        return visualization.getName();
    }

    @Override
    public GeneralRangeListener getRangeListener() {
        return visualization.getRangeListener();
    }

    /**
     * Dispatches the same way as getAreasForMap, passing smoothingMeters unchanged to either path.
     */
    public List[] getSmoothedAreasForMap(long slotIndex, long mapId, double smoothingMeters)
            throws InterruptedException {
        long then = System.currentTimeMillis();

        List[] result;
        if (visualization instanceof BaseVisualization) {
            BaseVisualization coverageModule = (BaseVisualization) visualization;
            result = coverageModule.computeSmoothedAreas(slotIndex, mapId, smoothingMeters);
        }
        else {
            result = visualization.getSmoothedAreas(mapId, smoothingMeters);
        }

        long now = System.currentTimeMillis();

        DefaultVisualizationManager.logger.debug("Visualization " + getName()
                + " getSmoothedAreas(mapId,edge) called, " + (now - then) + " ms");

        return result;
    }

    @Override
    public List[] getSmoothedAreas(long slotIndex, double smoothingMeters)
            throws InterruptedException {
        // Maps the slot index to a map ID the same way getAreas does.
        long mapId = slotIndex;
        if (DefaultVisualizationManager.getMapIdLookupTable(manager) != null) {
            mapId = DefaultVisualizationManager.getMapIdLookupTable(manager).getNewMapId(slotIndex);
        }
        return getSmoothedAreasForMap(slotIndex, mapId, smoothingMeters);
    }

    @Override
    public List[] getSmoothedAreas(double smoothingMeters) throws InterruptedException {
        long then = System.currentTimeMillis();
        List[] result = visualization.getSmoothedAreas(smoothingMeters);
        long now = System.currentTimeMillis();

        DefaultVisualizationManager.logger.debug("Visualization " + getName()
                + " getSmoothedAreas(edge) called, " + (now - then) + " ms");
        return result;
    }

    @Override
    public List[] getZoneAreas(long slotIndex) throws InterruptedException {
        long mapId = slotIndex;
        if (DefaultVisualizationManager.getMapIdLookupTable(manager) != null) {
            mapId = DefaultVisualizationManager.getMapIdLookupTable(manager).getNewMapId(slotIndex);
        }
        return getZoneAreasForMap(slotIndex, mapId);
    }

    public List[] getZoneAreasForMap(long slotIndex, long mapId)
            throws InterruptedException {
        long then = System.currentTimeMillis();

        List[] result;
        if (visualization instanceof BaseVisualization) {
            BaseVisualization coverageModule = (BaseVisualization) visualization;
            result = coverageModule.computeZoneAreas(slotIndex, mapId);
        }
        else {
            result = visualization.getZoneAreas(mapId);
        }

        long now = System.currentTimeMillis();

        DefaultVisualizationManager.logger.debug("Visualization " + getName()
                + " getZoneAreas(mapId) called, " + (now - then) + " ms");
        return result;
    }

    @Override
    public List[] getZoneAreas() throws InterruptedException {
        long then = System.currentTimeMillis();
        List[] result = visualization.getZoneAreas();
        long now = System.currentTimeMillis();
        DefaultVisualizationManager.logger.debug("Visualization " + getName()
                + " getZoneAreas() called, " + (now - then) + " ms");
        return result;
    }

    @Override
    public void interestRegionUpdated(InterestRegion region) {
        // The wrapped visualization is updated before the debug line, so an exception thrown there
        // skips the log entry.
        visualization.interestRegionUpdated(region);
        DefaultVisualizationManager.logger.debug("Visualization " + getName()
                + " interestRegionUpdated called");
    }

    @Override
    public void activeQuantitiesUpdated(QuantityIDSet quantitySet) {
        visualization.activeQuantitiesUpdated(quantitySet);
        DefaultVisualizationManager.logger.debug("Visualization " + getName()
                + " activeQuantitiesUpdated called");
    }

    @Override
    public VisualizationProgressListener getVisualizationProgressListener() {
        return visualization.getVisualizationProgressListener();
    }

    @Override
    public void visualizationProgressListenerUpdated(VisualizationProgress progress) {
        visualization.visualizationProgressListenerUpdated(progress);
    }

}
