/*
 * Produces and publishes the global-similarity heatmap for a zone selection. The constructor
 * creates the "GlobalSimilarity" visualization and wraps it in a spatial-similarity heatmap type
 * with a zone visualization mode. publish marks zone similarity as requested, runs the updater,
 * sets the interest region, builds an inspection heatmap for that region's map and hands it to the
 * publisher. startMapper creates and starts a HeatmapGraphicsMapper that receives the same
 * publisher, the target layer and the map transform.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.heatmap.ContourVisibilityModel;
import com.sellenia.sitesurvey.heatmap.HeatmapPublisher;
import com.sellenia.sitesurvey.heatmap.VisualizationState;
import com.sellenia.sitesurvey.heatmap.mode.ZoneVisualizationMode;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.heatmap.type.SpatialSimilarityHeatmapType;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationUpdater;
import com.sellenia.sitesurvey.ui.heatmap.HeatmapGraphicsMapper;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.zone.selection.ZoneSimilarityHeatmapSystem;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.visualization.InterestRegion;
import com.sellenia.visualization.NextGenerationVisualization;

public class DefaultZoneSimilarityHeatmapSystem implements ZoneSimilarityHeatmapSystem{

    private final VisualizationUpdater updater;
    private SpatialSimilarityHeatmapType heatmapType;
    private final HeatmapPublisher heatmapPublisher;
    private final GraphicsUpdater graphicsUpdater;
    private final MapPresentationModel mapPresentationModel;
    private final VisualizationState visualizationState;

    public DefaultZoneSimilarityHeatmapSystem(
        VisualizationUpdater visualizationUpdater,
        VisualizationState visualizationState,
        MapPresentationModel mapPresentationModel,
        HeatmapPublisher heatmapPublisher,
        GraphicsUpdater graphicsUpdater) {
        this.updater = visualizationUpdater;
        this.visualizationState = visualizationState;
        this.mapPresentationModel = mapPresentationModel;
        this.heatmapPublisher = heatmapPublisher;
        this.graphicsUpdater = graphicsUpdater;
        
        NextGenerationVisualization visualization = visualizationUpdater.createVisualization("GlobalSimilarity");
        
        this.heatmapType = new SpatialSimilarityHeatmapType(
            "",
            visualization,
            new ZoneVisualizationMode(),
            "GlobalSimilarity"
        );
    }
    
    private Heatmap createHeatmap(long mapId) throws InterruptedException {
        return heatmapType.createInspectionHeatmap(mapId);
    }

    private void ensurePosSysIsInitialized() throws InterruptedException {
        visualizationState.zoneSimilarityRequested();
        updater.update();
    }

    public void publish(InterestRegion interestRegion) {
        try {
            // Any of these steps can be interrupted; the heatmap is published only after all of
            // them succeed.
            ensurePosSysIsInitialized();            
            updater.setInterestRegion(interestRegion);
            Heatmap heatmap = createHeatmap(interestRegion.mapID);
            heatmapPublisher.publish(heatmap);
        }
        catch (InterruptedException e) {
            // On interruption subscribers receive an empty heatmap, and the interrupt flag is set
            // again so code further up the thread can still see it.
            heatmapPublisher.publish(Heatmap.EMPTY);
            Thread.currentThread().interrupt();
        }
    }
    
    public void publishEmpty() {
        heatmapPublisher.publish(Heatmap.EMPTY);
    }
    
    /**
     * Each call creates and starts another mapper, with a contour visibility model constructed
     * with true.
     */
    public void startMapper(CompositeGraphicsElement heatmapLayer) {
        HeatmapGraphicsMapper heatmapGraphicsMapper =  new HeatmapGraphicsMapper(
            heatmapLayer,
            graphicsUpdater,
            mapPresentationModel.getTransform(),
            heatmapPublisher,
            new ContourVisibilityModel(true));
        heatmapGraphicsMapper.start();
    }
}
