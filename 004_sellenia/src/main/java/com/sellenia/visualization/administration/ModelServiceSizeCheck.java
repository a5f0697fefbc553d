/*
 * A debug helper that prints how many records of each kind a ModelService holds, one labelled line
 * per collection, by draining each iterator the service returns. It then prints the size of the
 * active logical source id set. Finally it derives a count of active physical sources from the
 * source associations.
 */
package com.sellenia.visualization.administration;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalSourceAssociation;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class ModelServiceSizeCheck {
  /**
   * Debug method for inspecting the ModelService size.
   *
   * @param out where to print the results.
   * @param modelService model service which content is under testing.
   */
  public static void printCounts(PrintStream out, ModelService modelService) {


    // count reads each returned iterator to the end, so the whole model is walked once per printed
    // line.
    out.println("Maps                  : " + count(modelService.allMaps()));
    out.println("Contexts              : " + count(modelService.allContexts()));
    out.println("ContextRegions        : " + count(modelService.allMapPolygonRegions()));
    out.println("Rails                 : " + count(modelService.allRails()));
    out.println("Open spaces           : " + count(modelService.allZones()));
    out.println("LinkPoints            : " + count(modelService.allLinkPoints()));
    out.println("Surveys               : " + count(modelService.allSurveys()));
    out.println("Survey Groups         : " + count(modelService.allSurveyGroups()));
    out.println("Survey Groups Assoc   : " + count(modelService.allSurveyGroupAssociations()));
    out.println("Scannings             : " + count(modelService.allScannings()));
    out.println("SignalStrengthMeas.   : " + count(modelService.allSignalStrengthMeasurements()));
    out.println("MapPointMeasurements  : " + count(modelService.allMapPositionMeasurements()));
    out.println("SignalSourceAssocs    : " + count(modelService.allSignalSourceAssociations()));
    out.println("WlanAPProps           : " + count(modelService.allWlanAccessPointProperties()));
    out.println("SignalSourcePositions : " + count(modelService.allPhysicalSignalSourcePositions()));
    out.println("SignalStatistics      : " + count(modelService.allLogicalSignalSourceStatistics()));
    out.println("RadioProperties       : " + count(modelService.allRadioProperties()));
    out.println("Buildings             : " + count(modelService.allBuildings()));
    out.println("Floors                : " + count(modelService.allFloors()));
    out.println("Floor->Map assocs     : " + count(modelService.allFloorMapAssociations()));
    out.println("Reference points\t  : " + count(modelService.allReferencePoints()));

    out.println("Active LSSID count    : " + modelService.
        getActiveLogicalSignalSourceIdSet().size());

    // The TreeSet collapses duplicates, so a physical source linked to several active logical
    // sources counts once. For example, associations (L1,P1), (L2,P1) and (L3,P2) with L1 to L3
    // active give 2.
    Set activePhysicalSignalSourceIdSet = new TreeSet();
    for (Iterator i = modelService.allSignalSourceAssociations(); i.hasNext();) {
      SignalSourceAssociation assoc = (SignalSourceAssociation) i.next();
      // The active logical id set is fetched again for each association.
      if (modelService.getActiveLogicalSignalSourceIdSet().contains(assoc.getLogicalSignalSourceId())) {
        activePhysicalSignalSourceIdSet.add(assoc.getPhysicalSignalSourceId());
      }
    }
    out.println("Active PSSID count    : " + activePhysicalSignalSourceIdSet.
                size());

  }

  /**
   * Counts by advancing the iterator until it is exhausted; an empty iterator gives 0, and the
   * iterator is used up afterwards.
   */
  static long count(Iterator e) {
    long c = 0;
    while (e.hasNext()) {
      e.next();
      c++;
    }
    return c;
  }
}
