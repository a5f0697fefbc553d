/*
 * Accumulates wall-clock milliseconds and a step count across repeated start and stop calls for
 * one named step.
 */
package com.sellenia.walldetection;

import com.sellenia.util.text.TextUtil;

class StepTimer {
  private double totalMs;
  private int stepCount = 0;
  /**
   * A value of -1 marks the timer as stopped.
   */
  private long startNanos = -1;
  private final String name;
  
  public String getName() {
    return name;
  }
  
  public StepTimer(String name) {
    this.name = name;
  }
  
  void start() {
    // Starting while running closes the open interval first, so two starts 5 ms apart add 5 ms and
    // count two steps.
    if (startNanos > 0) {
      stop();
    }
    startNanos = System.nanoTime();
    stepCount++;
  }

  void stop() {
    // A stop without a running start adds nothing.
    if (startNanos < 0) {
      return;
    }
    long stopTime = System.nanoTime();
    
    totalMs+= ((stopTime - startNanos)/1e6);
    startNanos=-1;
  }

  public int getStepCount() {
    return stepCount;
  }
  
  public double getTotalMs() {
    return totalMs;
  }
  
  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append(name +":"+ TextUtil.getDecimalFormat( 2 ).format( getTotalMs() ) + " ms"+ PlanningPerformanceTracker.LINE_SEPARATOR);
    b.append(name+":"+ stepCount + " steps"+ PlanningPerformanceTracker.LINE_SEPARATOR);
    return b.toString();
  }
  
}
