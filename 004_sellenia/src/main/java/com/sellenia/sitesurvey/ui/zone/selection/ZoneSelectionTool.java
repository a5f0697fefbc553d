/*
 * Lets a left click pick the zone under the cursor and store it as the interest region selection.
 * A click on no zone selects a region at the clicked position, and a click on one zone selects
 * that zone. Repeated clicks on the same set of overlapping zones cycle through them.
 * lastSelection and its iterator carry the cycle between clicks, and deactivating the tool resets
 * the selection to the empty wrapper.
 */
package com.sellenia.sitesurvey.ui.zone.selection;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneByPositionSpecification;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.model.zone.interestregion.InterestRegionSelection;
import com.sellenia.sitesurvey.model.zone.interestregion.InterestRegionWrapper;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.tool.BaseTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class ZoneSelectionTool extends BaseTool {

  
  public static final String ICON_NAME = "select_zone_24x24.png";

  
  private final ZoneRepository repository;

  
  private final MapPresentationModel mapPresentationModel;

  
  /**
   * Holds the last multi-zone hit. Single-zone and empty hits leave it and its iterator untouched,
   * so returning to the same overlap resumes the cycle where it stopped.
   */
  private List<Zone> lastSelection = new ArrayList<Zone>();
  
  
  private Iterator<Zone> lastSelectionIter;

  
  private final InterestRegionSelection interestRegionSelection;


  
  
  public ZoneSelectionTool(ZoneRepository repository, 
      MapPresentationModel mapPresentationModel,
      InterestRegionSelection interestRegionSelection) {
    this.repository = repository;
    this.mapPresentationModel = mapPresentationModel;
    this.interestRegionSelection = interestRegionSelection;
    // Gives the iterator a value before any click, over the initially empty list.
    initLastSelectionIterator();
  }

  
  @Override
  public String getName() {
    return Messages.getString("ZoneSelectionTool.Name");
  }

  
  @Override
  public String getHTMLDescription() {
    return Messages.getString("ZoneSelectionTool.htmlDescription");
  }

  @Override
  public Icon getIcon() {
    return IconManager.getIcon(ICON_NAME);
  }

  @Override
  public void deactivate() {
    interestRegionSelection.select(InterestRegionWrapper.EMPTY);
  }

  
  @Override
  public void mousePressed(MouseEvent mouseEvent) {
    if (!mouseEvent.isLeftMouseButton()) {
      return;
    }

    Position position = mapPresentationModel.createPosition(mouseEvent.getPoint());
    
    List<Zone> currentSelection = findZonesByPosition(position);
    if (currentSelection.isEmpty()) {
      interestRegionSelection.select(InterestRegionWrapper.create(position));
    } else if (currentSelection.size() == 1) {
      select(currentSelection.get(0));
    } else if (currentSelection.size() > 1) {
      // Example: zones A, B and C overlap. The first click stores them and selects A, and later
      // clicks select B, then C, then A again after roundRobin restarts the iterator.
      if (this.haveSameSelectionSet(lastSelection, currentSelection)) {
        roundRobin();
        Zone z = lastSelectionIter.next(); 
        select(z);
      } else {
        lastSelection = currentSelection;
        initLastSelectionIterator();
        select(lastSelectionIter.next());
      }
    }
  }


  /**
   * Restarts from the first zone once all have been visited. The list holds more than one zone
   * here, so the following next() always has an element.
   */
  private void roundRobin() {
    if (!lastSelectionIter.hasNext()) {
      initLastSelectionIterator();
    }
  }
  
  
  
  private List<Zone> findZonesByPosition(Position position) {
    Iterator<Zone> iter = repository.findAll((Specification) new ZoneByPositionSpecification(position));
    List<Zone> currentSelection = new ArrayList<Zone>();
    CollectionUtils.addAll(currentSelection, iter);
    return currentSelection;
  }


  private void initLastSelectionIterator() {
    lastSelectionIter = lastSelection.iterator();
  }

  
  private void select(Zone zone) {
    interestRegionSelection.select(InterestRegionWrapper.create(zone));
  }

  
  
  /**
   * Compares as sets and ignores order: the sizes must match and every target zone must be found
   * in source. A query that returns the same zones in another order therefore keeps the current
   * cycle and its order.
   */
  private boolean haveSameSelectionSet(List<Zone> source, List<Zone> target) {
    if (source.size() != target.size()) {
      return false;
    }
    boolean contains = true;
    for (Zone zone : target) {
      if (!source.contains(zone)) {
        contains = false;
      }
    }
    return contains;
  }
  
}
