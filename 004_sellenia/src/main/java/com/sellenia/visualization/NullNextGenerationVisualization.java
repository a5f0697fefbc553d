/*
 * A do-nothing visualization. Its area queries return a shared empty array, and its update and
 * progress-listener calls have empty bodies. Its listener getters return the object itself. One
 * shared instance is exposed as INSTANCE, and all instances share the static empty array and range
 * listener.
 */
package com.sellenia.visualization;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.progress.MultiTaskProgressListener;
import com.sellenia.coverage.NullRangeListener;
import com.sellenia.coverage.MediumUsageModel;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class NullNextGenerationVisualization implements NextGenerationVisualization{
  public static final NullNextGenerationVisualization INSTANCE=new NullNextGenerationVisualization();

  /**
   * Zero-length and shared, so callers that loop over the result do no work and no array is
   * allocated per call.
   */
  private static LinkedList[] emptyAreas =new LinkedList[]{};
  /**
   * Returned by getRangeListener; a MediumUsageModel held through the NullRangeListener type.
   */
  private static NullRangeListener rangeListener=new MediumUsageModel();

  public String getName() {
    return "Null visualization";
  }

  public GeneralRangeListener getRangeListener() {
    return rangeListener;
  }


  public List[] getAreas(long sleepTimeMillis)  {
    return emptyAreas;
  }


  public List[] getSmoothedAreas(long sleepTimeMillis,double radius)  {
    return emptyAreas;
  }

  public List[] getZoneAreas(long sleepTimeMillis)  {
    return emptyAreas;
  }

  public List[] getAreas() {
    return emptyAreas;
  }

  public List[] getSmoothedAreas(double radius) {
    return emptyAreas;
  }

  public List[] getZoneAreas() {
    return emptyAreas;
  }

  public void interestRegionUpdated(InterestRegion interestRegion) {
  }

  public void activeQuantitiesUpdated(TreeSet quantityIds) {
  }

  /**
   * Returns this, so active-quantity updates land on the empty methods of this class.
   */
  public ActiveQuantitiesListener getActiveQuantitiesListener() {
    return this;
  }

  public void activeQuantitiesUpdated(QuantityIDSet quantityIds) {
  }

  public void visualizationProgressListenerUpdated(VisualizationProgress newListener) {
  }

  public VisualizationProgressListener getVisualizationProgressListener() {
    return this;
  }

  public void addProgressListener(MultiTaskProgressListener listener) {
  }

  public void removeProgressListener(MultiTaskProgressListener listener) {
  }

  /**
   * Unlike the other area getters, this overload returns null rather than the shared empty array.
   */
  public List[] getAreas(long sleepTimeMillis,long areaCacheRequestId) throws InterruptedException {
    return null;
  }

  public void nullify() {
  }


}
