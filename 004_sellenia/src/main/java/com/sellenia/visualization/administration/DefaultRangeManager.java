/*
 * Holds the current ranges for each visualization measure, plus one LocationCoverageLevels, and
 * pushes changes to registered GeneralRangeListeners. Each setter stores its value and then
 * notifies listeners through a closure specific to that measure. The closure is built with this
 * manager and applied to every listener by the ConcurrentlyModifiableCollection's forEachElement.
 * The static getters that take a manager argument expose the private fields to code outside the
 * class.
 */
package com.sellenia.visualization.administration;

import com.sellenia.util.collections.ConcurrentlyModifiableCollection;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.LocationCoverageLevels;
import com.sellenia.visualization.Range;
import com.sellenia.coverage.DataRateClosure;
import com.sellenia.coverage.InterferenceClosure;
import com.sellenia.coverage.StrongestApRangeClosure;
import com.sellenia.coverage.FailReasonRangeClosure;
import com.sellenia.coverage.DbmRangeClosure;
import com.sellenia.coverage.DominantSignalOverlapClosure;
import com.sellenia.coverage.SimilarityClosure;
import com.sellenia.coverage.DecibelClosure;
import com.sellenia.coverage.DataLevelRangeClosure;
import com.sellenia.coverage.PercentageRangeClosure;
import com.sellenia.coverage.BinaryRangeClosure;
import com.sellenia.coverage.DistanceRangeClosure;
import com.sellenia.coverage.CountRangeClosure;

public class DefaultRangeManager implements RangeManager {

  // A wrapper class for a collection of listeners.
  protected ConcurrentlyModifiableCollection listeners =
      new ConcurrentlyModifiableCollection();

  // Fields to hold current Ranges (or other values) used by the listeners.
  private Range[] signalStrengthRanges = null;
  /**
   * The only field that is not a Range array; set by setDominantSignalOverlapRange. Every field
   * stays null until its setter runs.
   */
  private LocationCoverageLevels dominantSignalOverlapLevels = null;
  private Range[] distanceRanges = null;
  private Range[] percentageRanges = null;
  private Range[] binaryRanges = null;
  private Range[] countRanges = null;
  private Range[] dataLevelRanges = null;
  private Range[] similarityRanges = null;
  private Range[] dataRateRanges = null;
  private Range[] decibelRanges = null;
  private Range[] interferenceRanges = null;
  private Range[] strongestAPRanges = null;
  private Range[] failReasonRanges = null;

  /**
   * Calls twelve notify methods in a fixed sequence. Each builds its own closure, so every
   * listener is visited once per measure in this list.
   */
  public void notifyAllListeners() {
    notifyBinaryListeners();
    notifyCountListeners();
    notifyDataLevelListeners();
    notifyDistanceListeners();
    notifyDominantSignalOverlapListeners();
    notifyPercentageListeners();
    notifySignalStrengthListeners();
    notifySimilarityListeners();
    notifyDataRateListeners();
    notifyDecibelListeners();
    notifyInterferenceListeners();
    notifyFailReasonListeners();
  }

  /**
   * The array is stored by reference with no copy, and null is accepted. The assignment comes
   * before notification, so any read of the field during notification already sees the new value.
   */
  public void setFailReasonRange(Range[] failReasonRanges) {
    this.failReasonRanges = failReasonRanges;
    notifyFailReasonListeners();
  }

  /**
   * This setter is the only caller of notifyStrongestAPListeners in this class.
   */
  public void setStrongestAPRange(Range[] strongestAPRanges) {
    this.strongestAPRanges = strongestAPRanges;
    notifyStrongestAPListeners();
  }

  public void setInterferenceRange(Range[] interferenceRanges) {
    this.interferenceRanges = interferenceRanges;
    notifyInterferenceListeners();
  }

  public void setSimilarityRange(Range[] similarityRanges) {
    this.similarityRanges = similarityRanges;
    notifySimilarityListeners();
  }

  public void setDataLevelRange(Range[] dataLevelRanges) {
    this.dataLevelRanges = dataLevelRanges;
    notifyDataLevelListeners();
  }

  public void setDistanceRange(Range[] ranges) {
    this.distanceRanges = ranges;
    notifyDistanceListeners();
  }

  /**
   * Same store-then-notify order as the Range setters, but with a single levels object.
   */
  public void setDominantSignalOverlapRange(LocationCoverageLevels levels) {
    this.dominantSignalOverlapLevels = levels;
    notifyDominantSignalOverlapListeners();
  }

  public void setPercentageRange(Range[] ranges) {
    this.percentageRanges = ranges;
    notifyPercentageListeners();
  }

  public void setBinaryRange(Range[] ranges) {
    this.binaryRanges = ranges;
    notifyBinaryListeners();
  }

  public void setCountRange(Range[] ranges) {
    this.countRanges = ranges;
    notifyCountListeners();
  }

  public void setDataRateRange(Range[] ranges) {
    this.dataRateRanges = ranges;
    notifyDataRateListeners();
  }

  public void setDecibelRange(Range[] ranges) {
    this.decibelRanges = ranges;
    notifyDecibelListeners();
  }

  public void setSignalStrengthRange(Range[] ranges) {
    this.signalStrengthRanges = ranges;
    notifySignalStrengthListeners();
  }

  // Add and remove listeners
  public void addListener(GeneralRangeListener listener) {
    // Registration goes through the concurrently modifiable wrapper, so adding or removing
    // listeners is separate from the iteration done by forEachElement.
    listeners.add(listener);
  }

  public void removeListener(GeneralRangeListener listener) {
    listeners.remove(listener);
  }

  // methods used to notify all of the listeners for a given range type and in a thread-safe manner

  protected void notifyFailReasonListeners() {
    // A new closure is created on every call and given this manager; forEachElement applies it to
    // each registered listener.
    listeners.forEachElement(new FailReasonRangeClosure(this));
  }

  protected void notifyStrongestAPListeners(){
    listeners.forEachElement(new StrongestApRangeClosure(this));
  }

  protected void notifyInterferenceListeners() {
    listeners.forEachElement(new InterferenceClosure(this));
  }

  protected void notifyDataRateListeners() {
    listeners.forEachElement(new DataRateClosure(this));
  }

  protected void notifyDecibelListeners() {
    listeners.forEachElement(new DecibelClosure(this));
  }

  protected void notifySimilarityListeners() {
    listeners.forEachElement(new SimilarityClosure(this));
  }

  protected void notifyDominantSignalOverlapListeners() {
    listeners.forEachElement(new DominantSignalOverlapClosure(this));
  }

  /**
   * Signal-strength ranges are announced through DbmRangeClosure.
   */
  protected void notifySignalStrengthListeners() {
    listeners.forEachElement(new DbmRangeClosure(this));
  }

  protected void notifyDataLevelListeners() {
    listeners.forEachElement(new DataLevelRangeClosure(this));
  }

  protected void notifyPercentageListeners() {
    listeners.forEachElement(new PercentageRangeClosure(this));
  }

  protected void notifyBinaryListeners() {
    listeners.forEachElement(new BinaryRangeClosure(this));
  }

  protected void notifyDistanceListeners() {
    listeners.forEachElement(new DistanceRangeClosure(this));
  }

  protected void notifyCountListeners() {
    listeners.forEachElement(new CountRangeClosure(this));
  }


  /**
   * Static with an explicit manager parameter, giving outside code read access to the private
   * field. It returns the stored reference itself, which is null until the matching setter runs.
   */
  public static Range[] getFailReasonRanges(DefaultRangeManager outerThis) {
    return outerThis.failReasonRanges;
  }

  public static Range[] getStrongestAPRanges(DefaultRangeManager outerThis) {
    return outerThis.strongestAPRanges;
  }

  public static Range[] getInterferenceRanges(DefaultRangeManager outerThis) {
    return outerThis.interferenceRanges;
  }

  public static Range[] getDataRateRanges(DefaultRangeManager outerThis) {
    return outerThis.dataRateRanges;
  }

  public static Range[] getDecibelRanges(DefaultRangeManager outerThis) {
    return outerThis.decibelRanges;
  }

  public static Range[] getSimilarityRanges(DefaultRangeManager outerThis) {
    return outerThis.similarityRanges;
  }

  /**
   * Returns the levels object rather than a Range array, matching its setter.
   */
  public static LocationCoverageLevels getDominantSignalOverlapLevels(DefaultRangeManager outerThis) {
    return outerThis.dominantSignalOverlapLevels;
  }

  public static Range[] getSignalStrengthRanges(DefaultRangeManager outerThis) {
    return outerThis.signalStrengthRanges;
  }

  public static Range[] getDataLevelRanges(DefaultRangeManager outerThis) {
    return outerThis.dataLevelRanges;
  }

  public static Range[] getPercentageRanges(DefaultRangeManager outerThis) {
    return outerThis.percentageRanges;
  }

  public static Range[] getBinaryRanges(DefaultRangeManager outerThis) {
    return outerThis.binaryRanges;
  }

  public static Range[] getDistanceRanges(DefaultRangeManager outerThis) {
    return outerThis.distanceRanges;
  }

  public static Range[] getCountRanges(DefaultRangeManager outerThis) {
    return outerThis.countRanges;
  }

}
