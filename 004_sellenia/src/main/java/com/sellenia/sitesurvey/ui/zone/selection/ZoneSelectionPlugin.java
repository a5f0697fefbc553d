/*
 * Wires zone selection into the plugin manager. One InterestRegionSelection, created here, is
 * shared by the selection tool, the outline mapper and a listener that feeds the similarity
 * heatmap. On start the plugin builds a layer holding a heatmap sub-layer and a tool sub-layer,
 * starts both mappers, and registers the layer and the tool under ID. A change of the active map
 * selection clears the interest region selection. Every interest region change republishes the
 * heatmap, either for the selected region or as empty.
 */
package com.sellenia.sitesurvey.ui.zone.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.model.zone.interestregion.InterestRegionSelection;
import com.sellenia.sitesurvey.model.zone.interestregion.InterestRegionWrapper;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

public class ZoneSelectionPlugin implements Plugin {
  
  
  /**
   * The class name serves as the key for both the layer and the tool registered with the plugin
   * manager.
   */
  public static final Object ID = ZoneSelectionPlugin.class.getName();

  
  private final MapPresentationModel mapPresentationModel;
  
  
  private final InterestRegionSelection interestRegionSelection;

  
  private final GraphicsUpdater graphicsUpdater;
  
  
  private final InterestRegionSelectionGraphicsFactory graphicsFactory;
  
  
  private final ZoneRepository zoneRepository;

  
  private final ZoneSimilarityHeatmapSystem zoneSimilarityHeatmapSystem;
  
  
  /**
   * Convenience wiring that draws the selected region with
   * DefaultInterestRegionSelectionGraphicsFactory on the same presentation model.
   */
  public static ZoneSelectionPlugin createDefaultZoneSelectionPlugin(
      ZoneRepository zoneRepository, 
      MapPresentationModel mapPresentationModel, 
      GraphicsUpdater graphicsUpdater, 
      ZoneSimilarityHeatmapSystem zoneSimilarityHeatmapSystem) {
    InterestRegionSelectionGraphicsFactory graphicsFactory = new DefaultInterestRegionSelectionGraphicsFactory(mapPresentationModel);
    return new ZoneSelectionPlugin(zoneRepository, mapPresentationModel, graphicsUpdater, graphicsFactory, zoneSimilarityHeatmapSystem);
  }
  
  
  /**
   * The selection is built here rather than passed in, and it stays private, so only this plugin's
   * tool, mapper and listeners work on it.
   */
  public ZoneSelectionPlugin(
      ZoneRepository zoneRepository,
      MapPresentationModel mapPresentationModel,
      GraphicsUpdater graphicsUpdater,
      InterestRegionSelectionGraphicsFactory graphicsFactory, 
      ZoneSimilarityHeatmapSystem zoneSimilarityHeatmapSystem) {
    this.zoneRepository = zoneRepository;
    this.mapPresentationModel = mapPresentationModel;
    this.graphicsUpdater = graphicsUpdater;
    this.graphicsFactory = graphicsFactory;
    this.zoneSimilarityHeatmapSystem = zoneSimilarityHeatmapSystem;
    this.interestRegionSelection = new InterestRegionSelection();
  }


  @SuppressWarnings("synthetic-access")
  @Override
  public void start(PluginManager pluginManager) {
    CompositeGraphicsElement layer = new CompositeGraphicsElement();
    
    // heatmapLayer is added before toolLayer, so both sub-layers share the one layer registered
    // under ID, in that order.
    CompositeGraphicsElement heatmapLayer = new CompositeGraphicsElement();
    layer.add(heatmapLayer);
    
    CompositeGraphicsElement toolLayer = new CompositeGraphicsElement();
    layer.add(toolLayer);
    
    // The outline mapper is started, and so draws once, before any listener below is registered.
    // Its own selection listener is therefore added before the heatmap listener.
    startInterestRegionGraphicsMapper(toolLayer);
    startZoneSimilarityHeatmapGraphicsMapper(heatmapLayer);
    
    ZoneSelectionTool tool = new ZoneSelectionTool(zoneRepository, mapPresentationModel, interestRegionSelection);
    
    mapPresentationModel.getActiveMapSelection().addSelectionUpdateListener(new UpdateListener() {
      @Override
      public void stateUpdated() {
        interestRegionSelection.clear();
      }
    });
    
    interestRegionSelection.addUpdateListener(new UpdateListener() {
      @Override
      public void stateUpdated() {
        update();
      }
    });
    
    pluginManager.addLayer(ID, layer);
    pluginManager.addTool(ID, tool);
  }
  
  
  private void startZoneSimilarityHeatmapGraphicsMapper(CompositeGraphicsElement heatmapLayer) {
    zoneSimilarityHeatmapSystem.startMapper(heatmapLayer);
  }


  private void startInterestRegionGraphicsMapper(CompositeGraphicsElement toolLayer) {
    InterestRegionSelectionGraphicsMapper mapper =
        new InterestRegionSelectionGraphicsMapper(interestRegionSelection, graphicsUpdater, toolLayer, graphicsFactory, mapPresentationModel);
    
    mapper.start();
  }


  
  /**
   * Only a wrapper that holds a zone sends its interest region to the heatmap; every other
   * selection publishes an empty heatmap.
   */
  private void update() {
    InterestRegionWrapper r = interestRegionSelection.getSelection();
    if (r.hasZone()) {
      zoneSimilarityHeatmapSystem.publish(r.getInterestRegion());
    }
    else {
      zoneSimilarityHeatmapSystem.publishEmpty();
    }
  }
  
}
