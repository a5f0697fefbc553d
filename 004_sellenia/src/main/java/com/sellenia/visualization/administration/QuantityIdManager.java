package com.sellenia.visualization.administration;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.SwitchListener;

import java.util.HashMap;
import java.util.Set;

/**
 * An interface for objects that establish (set) and manage (get)
 * QuantityIdSet objects for the visualizations of the Visualization. It also
 * gives these visualizations a "standard" way to get the extra qunatity ids
 * from the selected data.
 */
public interface QuantityIdManager extends SwitchListener{
  /**
   * Differs in case from the QUANTITY_ID_MANAGER key "quantityIdManager" in VisualizationModules,
   * so the two strings are not interchangeable.
   */
  String NAME="QuantityIDManager";

  /**
   * Must be called before any switch update, so the manager reads the shared switch map and its
   * resolvers get the positioning system.
   */
  void applyModules(HashMap modules);

  /**
   * Set the myAccessPoints ids to the given Set of physical signal source ids.
   * @param selectedPhysicalSignalSourceIdSet Set the physical signal source ids
   * that should be taken from the data sets
   */
  void initializeMyAccessPointsSelection(Set
                                           selectedPhysicalSignalSourceIdSet);

  /**
   * Set the selectedAccessPoint ids to the given Set of physical signal
   * source ids.
   * @param selectedPhysicalSignalSourceIdSet Set the physical signal source ids
   * that should be taken from the data sets
   */
  void initializeSelectedAccessPoints(Set
                                      selectedPhysicalSignalSourceIdSet);

  /**
   * Returns QuantityID set conciting of all QuantityID's concerning the
   * physical signal source id's that has been set for the QuantityIdManager
   * as the signal source of interest for the current visualiztion.
   * @return QuantityIDSet
   */
  QuantityIDSet getMyAccessPoints();

  /**
   * Returns QuantityID set conciting of all QuantityID's concerning the
   * physical signal source id's that has been set for the QuantityIdManager.
   * as the signal source of interest for the current visualizations.
   * @return QuantityIDSet
   */
  QuantityIDSet getOtherAccessPoints();

  /**
   * Returns QuantityID set conciting of all QuantityID's concerning the
   * physical signal source id's that has been set for the QuantityIdManager
   * as the signal source of interest for the current visualizations.
   * @return QuantityIDSet
   */
  QuantityIDSet getSelectedAccessPoints();

  /**
   * Returns QuantityID set conciting of the selected QuantityID's that are
   * also among my access points.
   * @return QuantityIDSet
   */
  QuantityIDSet getServiceableAccessPoints();

  /**
   * In DefaultQuantityIdManager this is the whole selected set, so it includes the serviceable
   * access points.
   */
  QuantityIDSet getInterferenceSources();

}
