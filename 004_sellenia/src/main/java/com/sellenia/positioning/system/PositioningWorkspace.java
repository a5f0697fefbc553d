/*
 * Holds cached quality indicators, which reset clears, and creates and initializes
 * QualityIndicatorSnapshot objects.
 */
package com.sellenia.positioning.system;

public interface PositioningWorkspace {

    /** Clears cached quality indicators
     */
    public void reset();

    public QualityIndicatorSnapshot createQualityIndicatorSnapshot();
    public void initQualityIndicatorSnapshot(QualityIndicatorSnapshot indicator);
    
}
