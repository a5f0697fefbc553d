/*
 * Maps a set of source ids to a QuantityIDSet through the signal-strength quantity support.
 * applyModules must run first to fetch the QuantityService module from the positioning system.
 * initialize then rebuilds the stored set, which getQuantityIDSet returns. Before any set is
 * built, and when the input or service is missing, the shared empty set is held instead.
 */
package com.sellenia.visualization.administration;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.imp.QuantityIDSetImp;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Default implementation
 */
public class DefaultQuantityIDSetResolver implements QuantityIDSetResolver {
  /**
   * Shared by all instances; held whenever no set could be built.
   */
  private static QuantityIDSet emptySet =new QuantityIDSetImp(new TreeSet());
  private QuantityService quantityService = null;
  private QuantityIDSet quantityIdSet =emptySet;

  public void initialize(Set selectedPhysicalSignalSourceIdSet) {
    // A null id set or a service not yet applied resets to the empty set instead of failing.
    if (selectedPhysicalSignalSourceIdSet != null && quantityService != null) {
      TreeSet idSet = new TreeSet();
      SignalStrengthQuantitySupport signalStrengthService = quantityService.
          getSignalStrengthQuantitySupport();
      idSet.clear();
      if (signalStrengthService == null) {
        quantityIdSet = emptySet;
      }
      else {
        for (Iterator j = selectedPhysicalSignalSourceIdSet.iterator(); j.hasNext(); ) {
          // Elements must be Long; any other type throws ClassCastException.
          long id = ( (Long) j.next()).longValue();
          QuantityID quantityID = signalStrengthService.getQuantityByLogicalSignalSourceId(id);
          // Ids without a signal-strength quantity are skipped. For example, ids {1,2,3} with no
          // quantity for 2 yield two entries, or fewer if two ids share a quantity number, since
          // the TreeSet removes duplicates.
          if (quantityID == null) {
            continue;
          }
          idSet.add(quantityID.getIdNumber());
        }
        quantityIdSet = new QuantityIDSetImp(idSet);
      }
    }else{
      quantityIdSet=emptySet;
    }
  }


  public QuantityIDSet getQuantityIDSet() {
    return quantityIdSet;
  }

  /**
   * Expects the POSITIONING_SYSTEM entry to be a PositioningSystem; if the entry is missing, this
   * call throws NullPointerException.
   */
  public void applyModules(HashMap modules) {
    quantityService = (QuantityService) ( (PositioningSystem) modules.get(
        VisualizationModules.POSITIONING_SYSTEM)).getModule("QuantityService");
  }
}
