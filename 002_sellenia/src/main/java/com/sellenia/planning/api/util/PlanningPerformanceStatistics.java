package com.sellenia.planning.api.util;

/**
 * The timings collected by a {@link PlanningPerformanceAnalyzer}.
 */
public interface PlanningPerformanceStatistics {

    double getPlanningDelayMs();

    double getPlanningDelayMs(int phaseLevel);

    double getPlanningDelayMs(int phaseLevel, String subName);

    int getWorkstepCount();
}
