/*
 * Turns the selected interest region into a map graphic. A region that is not visible on the
 * current map gets an empty element. Any other region becomes a closed outline of its area points,
 * each converted to presentation coordinates through the shared MapPresentationModel.
 */
package com.sellenia.sitesurvey.ui.zone.selection;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.zone.interestregion.InterestRegionWrapper;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.AreaPoint;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.util.Iterator;

public class DefaultInterestRegionSelectionGraphicsFactory implements InterestRegionSelectionGraphicsFactory {

  
  private final MapPresentationModel mapPresentationModel;

  
  public DefaultInterestRegionSelectionGraphicsFactory(MapPresentationModel mapPresentationModel) {
    this.mapPresentationModel = mapPresentationModel;
  }

  @Override
  public GraphicsElement create(InterestRegionWrapper interestRegionWrapper) {
    if (!interestRegionWrapper.isVisibleOnMap(mapPresentationModel.getMap())) {
      return new NullGraphicsElement();
    }
    
    GeneralPath path = new GeneralPath();
    
    Iterator<AreaPoint> iter = interestRegionWrapper.getZone().getArea().areaPointIterator();
    // With no area points the path stays empty and is never closed. moveTo must come first because
    // a GeneralPath rejects lineTo before any moveTo.
    if (iter.hasNext()) {
      Point<Double> transformedPoint = transformNextPoint(iter);
      path.moveTo(transformedPoint.getX().floatValue(), transformedPoint.getY().floatValue());
      while (iter.hasNext()) {
        transformedPoint = transformNextPoint(iter);
        path.lineTo(transformedPoint.getX().floatValue(), transformedPoint.getY().floatValue());
      }
      path.closePath();
    }
    
    // An alpha of 128 out of 255 makes the red outline about half transparent, so the map stays
    // visible beneath it.
    Color color = new Color(254, 0, 0, 128);
    
    return new ShapeElement(path, color, new BasicStroke(15f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
  }
  
  /**
   * Advances the iterator by one point, so callers must check hasNext first; the point's real
   * coordinates are mapped into presentation space.
   */
  private Point<Double> transformNextPoint(Iterator<AreaPoint> iter) {
    AreaPoint nextAreaPoint = iter.next();
    Point<Double> realPoint = nextAreaPoint.getPoint();
    return mapPresentationModel.convertToPresentationPoint(realPoint);
  }

}
