/*
 * Measures planning time: the delay from construction to the first initialize call, and time per
 * numbered phase in PhaseProfile objects created on first use. Phase calls switch the current
 * profile, stopping the previous one only when the level changes, and toString prints profiles in
 * ascending level order followed by the total delay.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.util.PlanningPerformanceAnalyzer;
import com.sellenia.planning.api.util.PlanningPerformanceStatistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanningPerformanceTracker implements PlanningPerformanceAnalyzer, PlanningPerformanceStatistics {

  static final String LINE_SEPARATOR = System.getProperty( "line.separator" );

  /**
   * Set in the constructor, so the delay recorded by initialize counts from when the tracker was
   * created.
   */
  private long startNanos = -1;
  private double planningDelayMs;

  private Map<Integer, PhaseProfile> phaseTimers = new HashMap<>();
  private PhaseProfile currentPhase = null;

  public PlanningPerformanceTracker() {
    planningDelayMs = 0d;

    startNanos = System.nanoTime();
  }

  public double getPlanningDelayMs() {
    return planningDelayMs;
  }

  public double getPlanningDelayMs(int phaseLevel, String state) {
    // getPhase creates the profile for an unknown level, so this never looks up a missing phase.
    return getPhase( phaseLevel ).getOrCreate(state).getTotalMs();
  }

  public double getPlanningDelayMs(int phaseLevel) {
    return getPhase( phaseLevel ).getTotalMs();
  }

  // Records the delay from construction to the first initialization only.
  public void initialize() {
    if (planningDelayMs > 0) {
      return;
    }
    // Dividing nanoseconds by 1e6 gives milliseconds, e.g. 2,500,000 ns becomes 2.5 ms.
    planningDelayMs = ((System.nanoTime() - startNanos) / 1e6);
  }

  public void phaseStarted(int phaseToStart) {
    // A repeated start on the same level does not stop the running profile here; only a move to
    // another level does.
    if ((currentPhase != null) && (currentPhase.level != phaseToStart)) {
      currentPhase.stop();
    }
    PhaseProfile p = getPhase( phaseToStart );
    p.start();
    currentPhase = p;
  }
  
  @Override
  public void phaseStarted(int phaseToStart, String subName) {
    if ((currentPhase != null) && (currentPhase.level != phaseToStart)) {
      currentPhase.stop();
    }
    PhaseProfile p = getPhase( phaseToStart );
    p.enter(subName);
    currentPhase = p;    
  }
  
  public int getWorkstepCount() {
    int ct = 0;
    // Sums the counts of every phase profile created so far.
    for (PhaseProfile p : phaseTimers.values()) {
      ct += p.getCount();
    }
    return ct;
  }

  private PhaseProfile getPhase(int level) {
    PhaseProfile prof = phaseTimers.get( level );
    if (prof == null) {
      prof = new PhaseProfile( level );
      phaseTimers.put( level, prof );
    }
    return prof;
  }
  
  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();
    // HashMap order is unspecified, so the keys are sorted to print phases from the lowest level
    // up.
    List<Integer> levels = new ArrayList<>( phaseTimers.keySet() );
    Collections.sort( levels );
    for (Integer level : levels) {
      PhaseProfile prof = phaseTimers.get(level);
      b.append(prof.toString());
      b.append(LINE_SEPARATOR);
    }
    b.append( "Total:" + planningDelayMs + " ms" + LINE_SEPARATOR);
    return b.toString();
  }  

  static String phaseName(int l) {
    // Levels 1 to 4 map to display names; any other level gets an empty string.
    if (l ==1) { return "Initialization"; }
    if (l ==2) { return "WallEffectEstimation"; }
    if (l ==3) { return "Planning"; }
    if (l ==4) { return "Deployment"; }
    return "";
  }
  
}
