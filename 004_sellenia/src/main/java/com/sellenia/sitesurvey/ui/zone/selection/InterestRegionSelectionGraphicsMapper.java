/*
 * Keeps a graphics layer in step with the interest region selection. start draws once, then
 * redraws whenever the selection or the map presentation model reports a change. Each redraw
 * replaces the layer's content with the single element the factory builds and tells the updater to
 * repaint.
 */
package com.sellenia.sitesurvey.ui.zone.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.zone.interestregion.InterestRegionSelection;
import com.sellenia.sitesurvey.model.zone.interestregion.InterestRegionWrapper;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

public class InterestRegionSelectionGraphicsMapper {
  
  private final InterestRegionSelection interestRegionSelection;

  
  private final GraphicsUpdater graphicsUpdater;
  
  
  private final CompositeGraphicsElement root;
  
  
  private final InterestRegionSelectionGraphicsFactory graphicsFactory;


  private final MapPresentationModel mapPresentationModel;

  
  public InterestRegionSelectionGraphicsMapper(
      InterestRegionSelection interestRegionSelection,
      GraphicsUpdater graphicsUpdater, 
      CompositeGraphicsElement root, 
      InterestRegionSelectionGraphicsFactory graphicsFactory,
      MapPresentationModel mapPresentationModel) {
    this.interestRegionSelection = interestRegionSelection;
    this.graphicsUpdater = graphicsUpdater;
    this.root = root;
    this.graphicsFactory = graphicsFactory;
    this.mapPresentationModel = mapPresentationModel;
  }

  
  /**
   * Draws immediately, so the layer is correct before any event arrives. Each call registers a
   * fresh listener on both sources, so calling it twice would make every change redraw twice.
   */
  public void start() {
    updateGraphics();
    
    UpdateListener updateListener = new UpdateListener() {
      @Override
      public void stateUpdated() {
        updateGraphics();
      }
    };
    
    interestRegionSelection.addUpdateListener(updateListener);
    mapPresentationModel.addUpdateListener(updateListener);
  }


  private void updateGraphics() {
    // Clearing first keeps exactly one element in root; without it every update would stack
    // another outline on top of the old ones.
    root.removeAll();
    InterestRegionWrapper selection = interestRegionSelection.getSelection();
    GraphicsElement element = graphicsFactory.create(selection);
    root.add(element);
    graphicsUpdater.notifyGraphicsUpdated();
  }

}
