/*
 * Keeps one composite graphics element holding a drawing for every alignment axis that has a known
 * position on the map currently shown. updateGraphics empties the composite and refills it through
 * the element factory. start draws once and then subscribes to the map presentation model and the
 * axis repository, so any change in either requests a repaint. getGraphics always returns the same
 * composite, so callers keep a live reference across rebuilds.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

public class AlignmentAxisGraphicsMapper extends AbstractGraphicsMapper {

  private final CompositeGraphicsElement root = new CompositeGraphicsElement();
  private final AlignmentAxisGraphicsElementFactory graphicsElementFactory;
  private final AlignmentAxisRepository repository;
  private final MapPresentationModel mapPresentationModel;

  public AlignmentAxisGraphicsMapper(AlignmentAxisGraphicsElementFactory graphicsElementFactory,
      AlignmentAxisRepository repository, MapPresentationModel mapPresentationModel) {
    this.graphicsElementFactory = graphicsElementFactory;
    this.repository = repository;
    this.mapPresentationModel = mapPresentationModel;
  }

  public GraphicsElement getGraphics() {
    return this.root;
  }

  public void updateGraphics() {
    // Clearing first means axes that left the repository or the map do not linger.
    this.root.removeAll();
    for (AlignmentAxis ref: Elements.of(this.repository.findAll())) {
      if (hasPositionOnCurrentMap(ref)) {
        this.root.add(this.graphicsElementFactory.create(ref));
    }
    }
  }

  /**
   * Axes with an unknown position on the current map are left out, so switching maps changes which
   * axes appear.
   */
  private boolean hasPositionOnCurrentMap(AlignmentAxis ref) {
    return !ref.getPositionForMap(this.mapPresentationModel.getMap()).isUnknown();
  }

  public void start() {
    updateGraphics();
    this.mapPresentationModel.addUpdateListener(new UpdateListener() {
      public void stateUpdated() {
        requestRepaint();
      }
    });
    this.repository.addListener(new RepositoryListener<AlignmentAxis>() {

      public void elementAdded(AlignmentAxis addedElement) {
        requestRepaint();
      }

      public void elementUpdated(AlignmentAxis updatedElement, String updateInfo) {
        requestRepaint();
      }

      public void elementRemoved(AlignmentAxis removedElement) {
        requestRepaint();
      }
    });
  }

}
