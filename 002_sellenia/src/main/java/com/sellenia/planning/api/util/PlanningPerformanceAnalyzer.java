package com.sellenia.planning.api.util;

/**
 * Collects the timing of a planning run by phase level (1 initialization, 2 wall effect
 * estimation, 3 planning, 4 deployment) and named sub phases.
 */
public interface PlanningPerformanceAnalyzer {

    /**
     * Marks the end of the start-up delay.
     */
    void initialize();

    void phaseStarted(int phaseLevel);

    void phaseStarted(int phaseLevel, String subName);
}
