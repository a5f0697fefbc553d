package com.sellenia.visualization.administration;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.imp.QuantityIDSetImp;
import com.sellenia.visualization.VisualizationContentChangedListener;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * - The methods initializeMyAccessPointsSelection and
 * initializeSelectedAccessPoints must be synchronized, because they access the
 * same data structure that getServiceableAccessPoints and
 * getInterferenceSources do.
 * - The only real functionality in this class is the caching, which makes the
 * brute force solution more effective than doing the intersection operation
 * of ordered arrays each time!
 *
 */
public class DefaultQuantityIdManager implements QuantityIdManager {
  /**
   * Until applyModules replaces it, this is an empty map. Switch lookups then give null, and a
   * null set resolves to the empty set.
   */
  private HashMap switchValues;

  /**
   * Each switch has its own resolver, so the two sets are resolved independently of each other.
   */
  QuantityIDSetResolver myAccessPointsResolver = new DefaultQuantityIDSetResolver();
  QuantityIDSetResolver selectedAccessPointsResolver =
      new DefaultQuantityIDSetResolver();

  /* The intersection caches */
  private boolean intersectionCacheValid = false;
  /**
   * Both caches are meaningful only while intersectionCacheValid is true. The getters rebuild them
   * lazily.
   */
  QuantityIDSet serviceableAccessPoints = null;
  QuantityIDSet interferenceSources = null;

  public DefaultQuantityIdManager() {
    switchValues = new HashMap();
  }

  /**
   * Must run before switch updates arrive, so that they read the shared switch map. Both resolvers
   * receive the same modules.
   */
  public void applyModules(HashMap modules) {
    switchValues = (HashMap) modules.get(VisualizationModules.
                                         VISUALIZATION_SWITCH_VARIABLES);
    myAccessPointsResolver.applyModules(modules);
    selectedAccessPointsResolver.applyModules(modules);
  }


  /**
   * Returns a QandtityIDSet containing the QuantityIDs from the
   * myAccessPoints quantity ID set, or an empty set if myAccessPoints
   * resolver is not initialized.
   * @return the QandtityIDSet.
   */
  public QuantityIDSet getMyAccessPoints() {
    return myAccessPointsResolver.getQuantityIDSet();
  }

  /**
   * Not supported - returns null.
   */
  public QuantityIDSet getOtherAccessPoints() {
    return null;
  }

  /**
   * Returns a QandtityIDSet containing the QuantityIDs from the
   * selectedAccessPoints quantity ID set, or an empty set if
   * selectedAccessPoints resolver is not initialized.
   * @return the QandtityIDSet.
   */
  public QuantityIDSet getSelectedAccessPoints() {
    return selectedAccessPointsResolver.getQuantityIDSet();
  }

  /**
   * Clears the cache flag before re-resolving, so the next getter recomputes from the new set.
   * Being synchronized, this cannot overlap a cache rebuild.
   */
  public synchronized void initializeMyAccessPointsSelection(Set
      selectedPhysicalSignalSourceIdSet) {
    /* intersection cache is invalid */
    intersectionCacheValid = false;
    myAccessPointsResolver.initialize(selectedPhysicalSignalSourceIdSet);
  }

  public synchronized void initializeSelectedAccessPoints(Set
      selectedPhysicalSignalSourceIdSet) {
    /* intersection cache is invalid */
    intersectionCacheValid = false;
    selectedAccessPointsResolver.initialize(selectedPhysicalSignalSourceIdSet);
  }

  /**
   * Debug helper. p must not be null. Each element is printed on its own line between the start
   * and end markers.
   */
  public static void printQuantityIDSet(PrintStream out, QuantityIDSet p,
      String name) {
    out.println("<------------ START ------------------>");
    out.println(name);
    for (int i = 0; i < p.size(); i++) {
      out.println("" + p.get(i));
    }
    out.println("<------------ END ------------------>");
  }

  /**
   * Handles the updating of myAccessPoints and selectedAccessPoints and
   * maintains the caching of the intersections.
   * @param name String kind of swich value.
   * @param modifier VisualizationContentChangedListener not used.
   */
  public synchronized void switchValueUpdated(String name,
                                              VisualizationContentChangedListener modifier) {
    // The new value is read from switchValues, not passed in. Names other than these two switches
    // are ignored.
    if (name.equals("myAccessPoints")) {
      initializeMyAccessPointsSelection( (Set) switchValues.get(
          "myAccessPoints"));
    }
    if (name.equals("selectedAccessPoints")) {
      initializeSelectedAccessPoints( (Set) switchValues.get(
          "selectedAccessPoints"));
    }
  }


  /**
   * Updates the intersection caches. The method must be synchronized, because
   * "myAccessPointsResolver" and "selectedAccessPointsResolver" are caches for
   * a newtworks data and may be re-initialized by "switchValueUpdated" while
   * the caches are being computed.
   */
  public synchronized void updateIntersectionCache() {
    // Keeps the selected ids that are also among my access points: selected {1,2,3} and mine
    // {2,3,4} give {2,3}.
    serviceableAccessPoints =
        solveIntersection(selectedAccessPointsResolver.getQuantityIDSet(),
                          myAccessPointsResolver.getQuantityIDSet());
    // Interference sources are the whole selected set, the same object the resolver holds, and not
    // a copy.
    interferenceSources = selectedAccessPointsResolver.getQuantityIDSet();
    intersectionCacheValid = true;
  }

  /**
   * Returns the interferenceSources using a cache. This method is
   * synchronized, because switchValueUpdated invalidates the cache flag
   * "intersectionCacheValid".
   * @return the interferenceSources.
   */
  public synchronized QuantityIDSet getInterferenceSources() {
    if (!intersectionCacheValid) {
      updateIntersectionCache();
    }
    return interferenceSources;
  }

  /**
   * Returns the serviceableAccessPoints using a cache. This method is
   * synchronized, because switchValueUpdated invalidates the cache flag
   * "intersectionCacheValid".
   * @return the serviceableAccessPoints.
   */
  public synchronized QuantityIDSet getServiceableAccessPoints() {
    if (!intersectionCacheValid) {
      updateIntersectionCache();
    }
    return serviceableAccessPoints;
  }

  /**
   * Neither argument may be null. Duplicates collapse in the sorted set: {1,2} and {2,3} give
   * {1,2,3}.
   */
  public static QuantityIDSet solveUnion(QuantityIDSet
                                         firstQuantityIDSet,
                                         QuantityIDSet
                                         secondQuantityIDSet) {
    TreeSet unionSet = new TreeSet();
    for (int i = 0; i < firstQuantityIDSet.size(); i++) {
      unionSet.add(firstQuantityIDSet.get(i));
    }
    for (int i = 0; i < secondQuantityIDSet.size(); i++) {
      unionSet.add(secondQuantityIDSet.get(i));
    }
    return new QuantityIDSetImp(unionSet);
  }

  /**
   * Returns null if either set is null. Disjoint sets give an empty set, not null. The result
   * follows the sorted order of the TreeSet.
   */
  public static QuantityIDSet solveIntersection(QuantityIDSet
                                                firstQuantityIDSet,
                                                QuantityIDSet
                                                secondQuantityIDSet) {
    if (firstQuantityIDSet != null && secondQuantityIDSet != null) {
      TreeSet unionSet = new TreeSet();
      for (int i = 0; i < firstQuantityIDSet.size(); i++) {
        if (secondQuantityIDSet.contains(firstQuantityIDSet.get(i))) {
          unionSet.add(firstQuantityIDSet.get(i));
        }
      }
      return new QuantityIDSetImp(unionSet);
    }
    else {
      return null;
    }
  }

}
