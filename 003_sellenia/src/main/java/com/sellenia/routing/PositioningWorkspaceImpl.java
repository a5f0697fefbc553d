/*
 * Holds the objects one positioning run works with: problem source, primary and secondary
 * calculation states, quality indicator source, algorithm parameters, tracker settings and a
 * random generator. Callers wire these in through setters, and nothing is checked when they are
 * set. reset and the snapshot methods act through the stored objects, so they depend on the
 * matching setter having run first.
 */
package com.sellenia.routing;

import com.sellenia.positioning.system.PositioningWorkspace;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;

import java.util.Random;

/**
 * Class for storing algorithm state.
 *
 */
public class PositioningWorkspaceImpl implements PositioningWorkspace {
  private PositioningProblemSource state;
  private CalculationState primary, secondary;
  private QualityIndicatorSource qualityTracker;
  private AlgorithmState parameters;
  private QualityTracker settings;
  private Random random = new Random();
  
  
  public void setState(PositioningProblemSource state) {
    this.state = state;
  }

  public void setQualityTracker(QualityIndicatorSource qualityTracker) {
    this.qualityTracker = qualityTracker;
  }

  public void setPrimary(CalculationState primary) {
    this.primary = primary;
  }
  
  public void setSecondary(CalculationState secondary) {
    this.secondary = secondary;
  }

  public void setSettings(QualityTracker settings) {
    this.settings = settings;
  }

  public PositioningProblemSource getState() {
    return state;
  }
  
  public CalculationState getPrimary() {
    return primary;
  }
  
  public CalculationState getSecondary() {
    return secondary;
  }
  
  
  public QualityIndicatorSource getQualityTracker() {
    return qualityTracker;
  }

  public void reset()
  {
    // Restarts the primary state at step 0; if setPrimary was never called, this throws
    // NullPointerException.
    primary.onStep(0);  
  }

  public void setParameters(AlgorithmState parameters) {
    this.parameters=parameters;
  }

  public AlgorithmState getParameters() {
    return parameters;
  }

  public QualityTracker getSettings() {
    return settings;
  }

  public Random getRandom() {
    return random;
  }

  TimeSeries snapshotFactory = new TimeSeries();
  public QualityIndicatorSnapshot createQualityIndicatorSnapshot() {
    // With no quality tracker, returns null instead of a snapshot; initQualityIndicatorSnapshot
    // likewise does nothing in that case.
    return qualityTracker != null ? qualityTracker.getQualityIndicators() : null;
  }
    
  public void initQualityIndicatorSnapshot(QualityIndicatorSnapshot snapshot) {
    if(qualityTracker!=null)
      qualityTracker.setQualityIndicators(snapshot);
  }
    
}
