package com.sellenia.visualization;

/**
 * Implementations get only the name of the switch that changed and read its new value themselves,
 * as DefaultQuantityIdManager does.
 */
public interface SwitchListener {
  /**
   * An interface for objects that should be notified when some of the
   * visualization switches values are updated. This interface is used to
   * notify the visualization modules that new switch values have been set to
   * the visualization switches and they need to take action accordingly (e.g.
   * re-initialize themselves to re-load analysis data using the new switch
   * values as search parameters).
   */
  void switchValueUpdated(String name,
                          VisualizationContentChangedListener visualizationContentChangedListener);

}
