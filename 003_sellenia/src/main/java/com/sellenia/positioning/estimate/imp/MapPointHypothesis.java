package com.sellenia.positioning.estimate.imp;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionEstimateType;
import com.sellenia.positioning.estimate.PositionHypothesis;

/**
 * Position hypothesis located at a map point.
 */
public class MapPointHypothesis implements PositionHypothesis {

    private final long context;
    private final MapPoint mapPoint;
    private final long time;
    private final double probability;
    private final double radius;
    private final double belief;
    private final double evidence;
    private final double continuity;
    private final PositionEstimateType estimateType;

    private double exactQualityLevel;
    private boolean meetsQualityRequirements;
    private boolean supplementary;

    /**
     * Hypothesis with only a probability; radius, belief, evidence and continuity are unknown
     * (NaN) and the estimate type is unspecified.
     */
    public MapPointHypothesis(long context, MapPoint mapPoint, long time, double probability) {
        this(context, mapPoint, time, probability, Double.NaN, Double.NaN, Double.NaN, Double.NaN,
             PositionEstimateType.UNSPECIFIED_ESTIMATE);
    }

    public MapPointHypothesis(long context, MapPoint mapPoint, long time, double probability,
                              double radius, double belief, double evidence, double continuity,
                              PositionEstimateType estimateType) {
        this.context = context;
        this.mapPoint = mapPoint;
        this.time = time;
        this.probability = probability;
        this.radius = radius;
        this.belief = belief;
        this.evidence = evidence;
        this.continuity = continuity;
        this.estimateType = estimateType;
    }

    /**
     * Copy of another hypothesis as a map point hypothesis, with its quality level, quality
     * requirement flag and supplementary flag.
     */
    public MapPointHypothesis(PositionHypothesis other) {
        this(other.getContext(), other.getMapPoint(), other.getTime(), other.getProbability(),
             other.getRadius(), other.getBelief(), other.getEvidence(), other.getContinuity(),
             other.getEstimateType());
        this.exactQualityLevel = other.getExactQualityLevel();
        this.meetsQualityRequirements = other.meetsQualityRequirements();
        this.supplementary = other.isSupplementary();
    }

    public long getContext() {
        return context;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public long getTime() {
        return time;
    }

    public double getProbability() {
        return probability;
    }

    public double getRadius() {
        return radius;
    }

    public double getBelief() {
        return belief;
    }

    public double getEvidence() {
        return evidence;
    }

    public double getContinuity() {
        return continuity;
    }

    public PositionEstimateType getEstimateType() {
        return estimateType;
    }

    public int getQualityLevel() {
        return (int) exactQualityLevel;
    }

    public double getExactQualityLevel() {
        return exactQualityLevel;
    }

    public void setExactQualityLevel(double qualityLevel) {
        this.exactQualityLevel = qualityLevel;
    }

    public boolean meetsQualityRequirements() {
        return meetsQualityRequirements;
    }

    public void setMeetsQualityRequirements(boolean meets) {
        this.meetsQualityRequirements = meets;
    }

    public boolean isSupplementary() {
        return supplementary;
    }

    public void setSupplementary(boolean supplementary) {
        this.supplementary = supplementary;
    }

    public String toString() {
        return "MapPointHypothesis[context=" + context + ", point=" + mapPoint + ", time=" + time
            + ", probability=" + probability + ", radius=" + radius + ", quality="
            + exactQualityLevel + ", type=" + estimateType + "]";
    }
}
