/*
 * Filters position hypotheses against six thresholds read from an Avalon configuration. The
 * constructor sets permissive defaults. readConfiguration overwrites each threshold from a child
 * element of the same name and keeps the current value when that child has no value. accepts
 * requires every threshold to hold.
 */
package com.sellenia.routing;

import com.sellenia.positioning.estimate.PositionHypothesis;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * Accepts position hypotheses that meet the configured thresholds.
 */
public class PositionHypothesisFilter implements PositionFilter {

    private String id;
    private float minProb;
    private float minBelief;
    private float maxRadius;
    private float minEvidence;
    private float minContinuity;
    private int minQuality;

    /**
     * With these defaults, filtering depends on what readConfiguration sets. A NaN maxRadius skips
     * the radius check entirely.
     */
    public PositionHypothesisFilter() {
        this.id = "unknown";
        this.minProb = 0;
        this.minBelief = 0;
        this.maxRadius = Float.NaN;
        this.minEvidence = 0;
        this.minContinuity = 0;
        this.minQuality = 0;
    }

    /**
     * The id falls back to "DEFAULT" when the attribute is missing, replacing the constructor's
     * "unknown". On any exception the stack trace is printed and false is returned; fields read
     * before the failure keep their new values.
     */
    public boolean readConfiguration(Configuration configuration) {
        try {
            this.id = configuration.getAttribute("id", "DEFAULT");
            this.minProb = configuration.getChild("minProb").getValueAsFloat(this.minProb);
            this.minBelief = configuration.getChild("minBelief").getValueAsFloat(this.minBelief);
            this.maxRadius = configuration.getChild("maxRadius").getValueAsFloat(this.maxRadius);
            this.minEvidence = configuration.getChild("minEvidence").getValueAsFloat(this.minEvidence);
            this.minContinuity = configuration.getChild("minContinuity").getValueAsFloat(this.minContinuity);
            this.minQuality = configuration.getChild("minQuality").getValueAsInteger(this.minQuality);
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public String getId() {
        return this.id;
    }

    @Override
    public boolean accepts(PositionHypothesis positionHypothesis) {
        // All six checks must pass. For example, with minProb 0.5 a hypothesis of probability 0.4
        // is rejected whatever its other values. Every comparison is inclusive, so a value equal
        // to its threshold passes.
        return positionHypothesis.getProbability() >= this.minProb &&
                positionHypothesis.getBelief() >= this.minBelief &&
                (Double.isNaN(this.maxRadius) || positionHypothesis.getRadius() <= this.maxRadius) &&
                positionHypothesis.getEvidence() >= this.minEvidence &&
                positionHypothesis.getContinuity() >= this.minContinuity &&
                positionHypothesis.getQualityLevel() >= this.minQuality;
    }
}
